/*
 * Imports historic payroll data from an uploaded zip. The archive is unpacked into a temporary
 * folder, and the user is checked against a credential list and an encrypted user database inside
 * it. Employer and certificate data for one PAYE reference and period are then read from decrypted
 * databases and saved as employer and employee records. processRequest drives the chain, and each
 * private helper wraps one handler call obtained through a ServiceProvider, turning failures into
 * WebApplicationException responses. The unzipped folder is the shared state: helpers on the read
 * path delete it before throwing, and processRequest deletes it itself before ingestion, which
 * then works on in-memory DTOs.
 */
package za.co.dorvilor.sars.easyfile.utils.historicdata;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.osgi.framework.BundleContext;

import za.co.dorvilor.sars.easyfile.exceptions.historicdata.DatabaseException;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IDatabaseHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IFileHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IHistoricDataHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.ISecurityHandler;
import za.co.dorvilor.sars.easyfile.interfaces.historicdata.IUserCredentialHandler;
import za.co.dorvilor.sars.easyfile.model.historicdata.CertificateDataDto;
import za.co.dorvilor.sars.easyfile.model.historicdata.Company2010;
import za.co.dorvilor.sars.easyfile.model.historicdata.EmployerDataDto;
import za.co.dorvilor.sars.easyfile.model.historicdata.UserCredential;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;

public class HistoricDataFacade {

    /**
     * Name of the entry in the unzipped folder whose raw bytes are the key for decrypting both
     * .dbz databases of the same upload.
     */
    private static final String DB_KEY_FILENAME = "key";
    /**
     * Entry holding credential lines; each non-blank line is parsed by the user credential handler
     * and looked up by encrypted username.
     */
    private static final String LI_FILENAME = "LI";
    private static final String EASYFILE_DBZ_FILENAME = "EasyFile.dbz";
    /**
     * Replaces the first character of an SDL or UIF reference number when an employer record
     * carries no PAYE reference of its own; see getPayeReference.
     */
    private static final String PAYE_REFERENCE_NUMBER_PREFIX = "7";
    private static final Logger LOG = Logger.getLogger(HistoricDataFacade.class.getName());


    /**
     * Each collaborator is reached through its own ServiceProvider, and methods call getService()
     * at every use instead of keeping the handler in a field.
     */
    private final ServiceProvider<IFileHandler> fileServiceProvider;
    private final ServiceProvider<ISecurityHandler> securityServiceProvider;
    private final ServiceProvider<IUserCredentialHandler> userCredentialServiceProvider;
    private final ServiceProvider<IDatabaseHandler> databaseServiceProvider;
    private final ServiceProvider<IHistoricDataHandler> historicDataServiceProvider;
    private final ServiceProvider<EmployerInt> employerServiceProvider;
    private final ServiceProvider<EmployeeInt> employeeServiceProvider;

    /**
     * Rejects the upload with 400 when the file handler does not recognise the name as a zip,
     * before reading any content, so nothing needs cleaning up on that path. The attachment body
     * is read as an InputStream and unpacked into the folder the handler returns, which becomes
     * the tempDirectoryLocation passed to every later step.
     */
    private File unzipFile(Attachment attachment, String filename) {

        boolean zipFile = fileServiceProvider.getService().isZipFile(filename);
        if (!zipFile) {
            final String extension = FilenameUtils.getExtension(filename);
            final String error = String.format("Unsupported file format: %s. ONLY zip file allowed", extension);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).entity(error).build());
        }

        try {
            return fileServiceProvider.getService().unzip(attachment.getObject(InputStream.class), filename);
        } catch (IOException e) {
            final String message = "Error unzipping file.";
            // No folder is known yet, so a File built from the upload name is handed over; cleanUp
            // reduces it to its base name, e.g. data.zip becomes data, before asking the file
            // handler to delete.
            throw handleException(e, message, new File(filename));
        }
    }

    /**
     * Lookup errors are reported as 500 with the exception message after cleanup, while a missing
     * file is left to the caller as an empty Optional.
     */
    private Optional<File> findFile(File directory, String fileName) {
        try {
            return fileServiceProvider.getService().findFileInDirectory(directory, fileName);
        } catch (IOException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            cleanUp(directory);
            throw new WebApplicationException(Response.serverError().entity(e.getMessage()).build());
        }
    }

    /**
     * Resolves a required entry of the upload. When the entry is absent the folder is deleted and
     * a 400 naming the file is thrown, e.g. a request for reference 7123456789 whose zip has no
     * 7123456789.dbz.
     */
    private File getFile(File directory, String fileName) {

        return findFile(directory, fileName).orElseThrow(() -> {
            String error = String.format("File Name: %s not available in zip.", fileName);
            LOG.severe(error);

            cleanUp(directory);

            return new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).entity(error).build());
        });
    }

    /**
     * Maps every checked crypto failure of the security handler to a generic 500 after cleanup.
     * Both password checks compare outputs of this method, so they match only when the handler
     * gives the same ciphertext for the same input.
     */
    private String encryptString(String plainString, File tempDirectoryLocation) {

        try {
            return securityServiceProvider.getService().encryptString(plainString);
        } catch (DecoderException |
                 InvalidKeyException |
                 NoSuchAlgorithmException |
                 InvalidKeySpecException |
                 NoSuchPaddingException |
                 IllegalBlockSizeException |
                 BadPaddingException e) {
            LOG.severe("Error encrypting string. Error: " + e.getMessage());
            throw handleException(e, "An error occurred.", tempDirectoryLocation);
        }
    }

    /**
     * First authentication step. Username and password are both compared in encrypted form, since
     * LI entries are keyed by the encrypted username rather than the plain one.
     */
    private void authenticateOnLI(String username, String encryptedPassword, File tempDirectoryLocation) {
        LOG.info("Authenticating against LI...");

        final File li = getFile(tempDirectoryLocation, LI_FILENAME);
        final String encryptedUsername = encryptString(username, tempDirectoryLocation);
        final List<String> liContent = readFile(li, tempDirectoryLocation);

        // Lines the credential handler cannot parse yield an empty Optional and are dropped. Two
        // parsed lines with the same username make Collectors.toMap throw IllegalStateException,
        // which is not caught here.
        final Map<String, UserCredential> userCredentialMap = liContent.stream()
                .map(line -> userCredentialServiceProvider.getService().getCredentialsFromLILine(line))
                .flatMap(Optional::stream)
                .collect(Collectors.toMap(UserCredential::username, Function.identity()));

        final Optional<UserCredential> userCredential = Optional.ofNullable(userCredentialMap.get(encryptedUsername));

        // An unknown username gives 401 with no body, the same response as a wrong password.
        if (userCredential.isEmpty()) {
            cleanUp(tempDirectoryLocation);
            LOG.severe("Username not found in " + li.getName());
            throw new WebApplicationException(Response.status(Response.Status.UNAUTHORIZED).build());
        }

        checkPassword(username, encryptedPassword, userCredential.get().password(), tempDirectoryLocation);

        LOG.info("Credentials authenticated against LI");
    }

    /**
     * Compares the two encrypted strings ignoring case; on mismatch deletes the folder and answers
     * 401. The username is only used for the log line.
     */
    private void checkPassword(String username, String userPassword, String storedPassword, File tempDirectoryLocation) {
        if (!userPassword.equalsIgnoreCase(storedPassword)) {
            cleanUp(tempDirectoryLocation);
            LOG.severe("Incorrect password for username: " + username);
            throw new WebApplicationException(Response.status(Response.Status.UNAUTHORIZED).build());
        }
    }

    /**
     * Reads the whole key file into a byte array sized from available() and filled by a single
     * read; the bytes are passed unchanged to decryptFile.
     */
    private byte[] getDBKey(File keyFile, File tempDirectoryLocation) {
        try (final FileInputStream fileInputStream = new FileInputStream(keyFile)) {
            byte[] byteKey = new byte[fileInputStream.available()];

            fileInputStream.read(byteKey);
            fileInputStream.close();

            return byteKey;

        } catch (IOException e) {
            LOG.severe("IOException: " + e.getMessage());
            throw handleException(e, "An error occurred.", tempDirectoryLocation);
        }
    }

    /**
     * Returns the file's lines minus blank ones. Collectors.toList on the parallel stream still
     * keeps the original line order, which the credential map does not depend on anyway.
     */
    private List<String> readFile(File file, File tempDirectoryLocation) {

        Path path = file.toPath();
        try {
            return Files.readAllLines(path).parallelStream().filter(StringUtils::isNotBlank)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw handleException(e, "Error reading file: " + file.getName(), tempDirectoryLocation);
        }
    }

    /**
     * Second authentication step, against the decrypted EasyFile database. The stored password is
     * first decoded with bitDecrypt and then re-encrypted with encryptString, so it is compared
     * with the already encrypted request password in the same form as in the LI check.
     */
    private void authenticateOnDbz(String username, String encryptedPassword, File easyFileDb, File tempDirectoryLocation) {
        LOG.info("Authenticating against EasyFileDB...");

        UserCredential userCredential = getUserFromDB(easyFileDb, username, tempDirectoryLocation);
        String plainStoredPassword = securityServiceProvider.getService().bitDecrypt(userCredential.password());
        String encryptedStoredPassword = encryptString(plainStoredPassword, tempDirectoryLocation);

        checkPassword(username, encryptedPassword, encryptedStoredPassword, tempDirectoryLocation);

        LOG.info("Credentials authenticated against EasyFileDB!");
    }

    /**
     * Writes the decrypted copy into the temp folder, keeping the base name and switching the
     * extension, e.g. EasyFile.dbz becomes EasyFile.db and 7123456789.dbz becomes 7123456789.db.
     * The key file is read again on every call.
     */
    private File decryptDbz(File encryptedDbz, File keyFile, File tempDirectoryLocation) {

        byte[] dbByteKey = getDBKey(keyFile, tempDirectoryLocation);

        String decryptedFilename = FilenameUtils.getBaseName(encryptedDbz.getName()) + ".db";
        File file = createFile(tempDirectoryLocation, decryptedFilename);
        return decryptFile(encryptedDbz, file, dbByteKey, tempDirectoryLocation);
    }

    /**
     * Employer data needs both databases: the Company2010 row comes from the PAYE reference
     * database and is then passed to the query on the EasyFile database.
     */
    private EmployerDataDto getEmployerDataDto(String payeReference, String period, File easyFileDb,
                                               File payeRefDb, File tempDirectoryLocation) {
        Company2010 company2010 = getCompany2010(payeRefDb, payeReference, tempDirectoryLocation);

        return getEmployerDataDto(payeReference, period, company2010, easyFileDb, tempDirectoryLocation);
    }

    /**
     * Queries by canonical path. A missing user is answered with 401 after cleanup; that
     * WebApplicationException is unchecked, so it passes through the catch below, which only turns
     * IO and database failures into a 500.
     */
    private UserCredential getUserFromDB(File destination, String username, File tempDirectoryLocation) {
        try {
            final String canonicalPath = destination.getCanonicalPath();
            final Optional<UserCredential> userFromFlexEasyFileDB =
                    databaseServiceProvider.getService().getUserFromFlexEasyFileDB(canonicalPath, username);

            if (userFromFlexEasyFileDB.isEmpty()) {
                String message = String.format("User with username: %s not found in EasyFile.db",
                        username);
                LOG.severe(message);

                cleanUp(tempDirectoryLocation);
                throw new WebApplicationException(Response.status(Response.Status.UNAUTHORIZED).build());
            }

            return userFromFlexEasyFileDB.get();
        } catch (IOException | DatabaseException e) {
            String message = String.format("Error getting user with username: %s from EasyFile.db. Exception: %s",
                    username, e.getMessage());
            LOG.severe(message);

            throw handleException(e, "An error occurred.", tempDirectoryLocation);
        }
    }

    /**
     * Asks the file handler for a new file with the given name inside the temp folder; creation
     * failures become a 500 after cleanup.
     */
    private File createFile(File tempDirectoryLocation, String filename) {
        try {
            return fileServiceProvider.getService().createTempFile(tempDirectoryLocation, filename);
        } catch (IOException e) {
            String message = String.format("Error creating temp file: %s in location: %s. Exception: %s",
                    filename, tempDirectoryLocation, e.getMessage());
            LOG.severe(message);
            throw handleException(e, "An error occurred.", tempDirectoryLocation);
        }
    }

    /**
     * Decrypts source into destination with the raw key bytes and returns the handler's resulting
     * File, which callers then use as the decrypted database.
     */
    private File decryptFile(File source, File destination, byte[] dbByteKey, File tempDirectoryLocation) {

        try {
            return securityServiceProvider.getService().decryptFile(source, destination, dbByteKey);
        } catch (IOException |
                 NoSuchPaddingException |
                 NoSuchAlgorithmException |
                 InvalidKeyException |
                 InvalidKeySpecException |
                 InvalidAlgorithmParameterException e) {
            String message = String.format("Error decrypting file: %s. Exception: %s", source.getName(), e.getMessage());
            LOG.severe(message);
            throw handleException(e, "An error occurred", tempDirectoryLocation);
        }
    }

    /**
     * Deletes the temp folder when one is given, prints the stack trace and returns, without
     * throwing, a 500 carrying only the generic message. Callers write throw handleException(...)
     * so the compiler sees the method end there. A null folder skips cleanup.
     */
    private WebApplicationException handleException(Exception e, String errorMessage, File tempDirectoryLocation) {
        Optional.ofNullable(tempDirectoryLocation).ifPresent(this::cleanUp);
        e.printStackTrace();
        return new WebApplicationException(Response.serverError().entity(errorMessage).build());
    }

    /**
     * Joins employer records and certificate records into one list, employer lines first, and asks
     * the file handler to write it under the given name. No folder is passed to handleException,
     * so a write failure deletes nothing.
     */
    private File createSummaryReportFile(String filename, EmployerDataDto employerDataDto, CertificateDataDto certificateDataDto) {

        final List<String> employerPSVData = employerDataDto.fileRecords();
        final List<String> certificatePSVData = certificateDataDto.fileRecords();

        final List<String> summaryReportList = Stream.of(employerPSVData, certificatePSVData)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        try {
            return fileServiceProvider.getService().createSummaryReportFile(filename, summaryReportList);
        } catch (IOException e) {
            final String message = "Error creating summary report file";
            throw handleException(e, message, null);
        }
    }

    /**
     * Turns the employer DTO into an Employer and saves it, after checking that the reference
     * derived from the record equals the trimmed reference from the request; a mismatch gives 400.
     * The temp folder is already gone by now, so no cleanup happens here.
     */
    private void ingestEmployer(EmployerDataDto employerDataDto, String payeReference) {
        LOG.info("Ingesting employer...");

        final Employer employer = historicDataServiceProvider.getService()
                .extractEmployerData(employerDataDto);

        final String payeReferenceNumber2020 = getPayeReference(employer);

        if (!payeReference.equals(payeReferenceNumber2020)) {
            final String message = String.format("Paye reference (%s) on employer record != provided paye reference (%s)",
                    payeReferenceNumber2020, payeReference);
            LOG.severe(message);

            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).build());
        }

        // A SEZ code is kept only when it is exactly three letters or digits, e.g. AB1 stays while
        // AB or AB-1 is stored as an empty string.
        if (!Pattern.matches("^[a-zA-Z0-9]{3}$", employer.getSezCode2083())) {
            employer.setSezCode2083("");
        }

        final Map<String, Object> searchCriteria = Map.of("payeReferenceNumber2020", payeReference);

        LOG.info("Checking for employer record...");
        final List<Employer> employers = employerServiceProvider.getService()
                .read(payeReference, null, searchCriteria);

        // Upsert by reference: no match creates the employer, otherwise the first match's uuid is
        // copied onto the new object before edit; any further matches are ignored.
        if (employers.isEmpty()) {
            LOG.info("No employer record found. Saving employer...");

            employerServiceProvider.getService().create(payeReference, null, employer);
        } else {
            LOG.info("Employer record found. Updating employer...");

            final long uuid = employers.iterator().next().getUuid();

            employer.setUuid(uuid);
            employerServiceProvider.getService().edit(payeReference, null, employer);
        }

        LOG.info("Employer ingested successfully.");
    }

    /**
     * Picks the reference in a fixed order: the PAYE reference as is, otherwise the SDL reference,
     * otherwise the UIF reference, each of the last two with its first character replaced by the
     * prefix, e.g. L012345678 gives 7012345678. Only null counts as absent, so an empty PAYE field
     * is returned as empty and then fails the equality check in ingestEmployer.
     */
    private String getPayeReference(Employer employer) {
        Optional<String> payeReferenceNumber2020 = Optional.ofNullable(employer.getPayeReferenceNumber2020());
        if (payeReferenceNumber2020.isPresent()) {
            return payeReferenceNumber2020.get();
        }

        Optional<String> sdlReferenceNumber2022 = Optional.ofNullable(employer.getSdlReferenceNumber2022());
        if (sdlReferenceNumber2022.isPresent()) {
            return PAYE_REFERENCE_NUMBER_PREFIX + sdlReferenceNumber2022.get().substring(1);
        }

        Optional<String> uifReferenceNumber2024 = Optional.ofNullable(employer.getUifReferenceNumber2024());
        if (uifReferenceNumber2024.isPresent()) {
            return PAYE_REFERENCE_NUMBER_PREFIX + uifReferenceNumber2024.get().substring(1);
        }

        String message = "Employer record has neither payeReferenceNumber2020, uifReferenceNumber2024 nor sdlReferenceNumber2022";
        LOG.severe(message);
        throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                .entity("Bad employer data").build());
    }

    /**
     * Each employee is looked up and saved on its own; employees without any identifier are logged
     * and skipped rather than failing the request, so the rest of the list is still ingested.
     */
    private void ingestEmployees(CertificateDataDto certificateDataDto, String payeReference, String period) {
        final List<Employee> employeeList = historicDataServiceProvider.getService()
                .extractEmployeeDataList(certificateDataDto);

        String info = String.format("Ingesting %s employee data...", employeeList.size());
        LOG.info(info);
        employeeList.forEach(employee -> ingestEmployee(employee, payeReference, period));
        LOG.info("Employee data ingested successfully.");
    }

    /**
     * Builds the lookup key from the first non-empty identifier in this order: identity number,
     * passport number, alternate identification number, income tax reference, employee number.
     * Only the identity number case can carry a second key, and an empty Optional means no
     * identifier at all.
     */
    private Optional<Map<String, Object>> getEmployeeSearchCriteria(final Employee employee) {

        Optional<String> identityNumber3060 = Optional.ofNullable(employee.getIdentityNumber3060())
                .filter(StringUtils::isNotEmpty);

        if (identityNumber3060.isPresent()) {
            final Map<String, Object> map = new HashMap<>();
            map.put("identityNumber3060", identityNumber3060.get());

            // For these nature-of-person codes the date of birth, when non-empty, is added to the
            // identity number key. The code is trimmed and upper-cased first, e.g. " b " becomes B
            // and qualifies, while D leaves the key with the identity number only.
            final Set<String> natureOfPersonSet = Set.of("A", "B", "C", "M", "N", "R");

            Optional.ofNullable(employee.getNatureOfPerson3020())
                    .filter(StringUtils::isNotEmpty)
                    .map(String::trim)
                    .map(String::toUpperCase)
                    .map(natureOfPersonSet::contains)
                    .ifPresent(needsDob -> {
                                if (needsDob) {
                                    // Optional.map is used only for the put side effect; the
                                    // previous value it returns is discarded.
                                    Optional.ofNullable(employee.getDateOfBirth3080())
                                            .filter(StringUtils::isNotEmpty)
                                            .map(dob -> map.put("dateOfBirth3080", dob));
                                }
                            }
                    );

            return Optional.of(map);
        }

        Optional<Map<String, Object>> passportNumber3070 = Optional.ofNullable(employee.getPassportNumber3070())
                .filter(StringUtils::isNotEmpty)
                .map(passportNumber -> Map.of("passportNumber3070", passportNumber));

        if (passportNumber3070.isPresent()) {
            return passportNumber3070;
        }

        Optional<Map<String, Object>> alternateIdentificationNumber3066 = Optional.ofNullable(
                        employee.getAlternateIdentificationNumber3066())
                .filter(StringUtils::isNotEmpty)
                .map(id -> Map.of("alternateIdentificationNumber3066", id));

        if (alternateIdentificationNumber3066.isPresent()) {
            return alternateIdentificationNumber3066;
        }

        Optional<Map<String, Object>> incomeTaxReferenceNumber3100 = Optional.ofNullable(
                        employee.getIncomeTaxReferenceNumber3100())
                .filter(StringUtils::isNotEmpty)
                .map(id -> Map.of("incomeTaxReferenceNumber3100", id));

        if (incomeTaxReferenceNumber3100.isPresent()) {
            return incomeTaxReferenceNumber3100;
        }

        return Optional.ofNullable(employee.getEmployeeNumber3160())
                .filter(StringUtils::isNotEmpty)
                .map(id -> Map.of("employeeNumber3160", id));
    }

    /**
     * Upserts one employee for the given reference and period. On a match the new object takes the
     * found employee's id, and its first certificate takes the id of the found certificate with
     * the same certificate number, if there is one; otherwise that certificate keeps its own id.
     * Only the first match and the first new certificate are considered.
     */
    private void ingestEmployee(final Employee employee, String payeReference, String period) {
        final Optional<Map<String, Object>> searchCriteria = getEmployeeSearchCriteria(employee);

        if (searchCriteria.isPresent()) {

            final List<Employee> employeeList = employeeServiceProvider.getService().read(payeReference,
                    period, searchCriteria.get());

            if (employeeList.isEmpty()) {
                employeeServiceProvider.getService().create(payeReference, period, employee);
            } else {
                final Employee foundEmployee = employeeList.iterator().next();
                employee.setId(foundEmployee.getId());

                final Certificate newCertificate = employee.getCertificates().iterator().next();

                foundEmployee.getCertificates()
                        .stream()
                        .filter(certificate -> certificate.getCertificateNumber3010()
                                .equals(newCertificate.getCertificateNumber3010()))
                        .findFirst()
                        .ifPresent(certificate -> newCertificate.setId(certificate.getId()));

                employeeServiceProvider.getService().edit(payeReference, period, employee);
            }
        } else {
            LOG.severe(employee.toString());
            LOG.severe("Employee has no identifier " +
                    "[identityNumber3060 , passportNumber3070, " +
                    "alternateIdentificationNumber3066, incomeTaxReferenceNumber3100, employeeNumber3160]");
        }
    }

    /**
     * Reads the certificate records for the period from the PAYE reference database; the reference
     * argument is only used in the error message.
     */
    private CertificateDataDto getCertificateDataDto(File payeRefDb,
                                                     String period,
                                                     String payeReference, File tempDirectoryLocation) {
        try {
            final String canonicalPath = payeRefDb.getCanonicalPath();

            return databaseServiceProvider.getService().getCertificateData(canonicalPath, period);
        } catch (IOException | DatabaseException e) {
            String message = String.format("Error getting Certificate data for PAYE reference: %s and period: %s. Exception: %s",
                    payeReference, period, e.getMessage());
            LOG.severe(message);
            throw handleException(e, "An error occurred.", tempDirectoryLocation);
        }
    }

    /**
     * Looks up employer data by reference, period and Company2010 in the EasyFile database. No
     * result gives 400 after cleanup, and as in getUserFromDB that exception bypasses the IO and
     * database catch.
     */
    private EmployerDataDto getEmployerDataDto(String payeReference,
                                               String period, Company2010 company2010,
                                               File easyFileDb, File tempDirectoryLocation) {

        try {
            final String canonicalPath = easyFileDb.getCanonicalPath();
            final Optional<EmployerDataDto> empData =
                    databaseServiceProvider.getService().getEmployerData(canonicalPath, payeReference, period, company2010);

            if (empData.isEmpty()) {
                String message = String.format("Employer data for paye reference: %s not found in %s", payeReference,
                        easyFileDb.getName());
                LOG.severe(message);

                cleanUp(tempDirectoryLocation);
                throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).build());
            }

            return empData.get();
        } catch (IOException | DatabaseException e) {
            String message = String.format("Error getting Employer data for PAYE reference: %s. Exception: %s",
                    payeReference, e.getMessage());
            LOG.severe(message);
            throw handleException(e, "An error occurred.", tempDirectoryLocation);
        }
    }

    /**
     * Fetches the Company2010 row for the reference from the PAYE reference database; a missing
     * row is a 400 and a read failure a 500, each after cleanup.
     */
    private Company2010 getCompany2010(File payeRefDb, String payeReference, File tempDirectoryLocation) {
        try {
            final String canonicalPath = payeRefDb.getCanonicalPath();
            final Optional<Company2010> company2010ForPayeRef = databaseServiceProvider.getService().getCompany2010ForPayeRef(canonicalPath, payeReference);

            if (company2010ForPayeRef.isEmpty()) {
                String message = String.format("Company2010 data for PAYE reference: %s not in %s", payeReference,
                        payeRefDb.getName());
                LOG.severe(message);

                cleanUp(tempDirectoryLocation);
                throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).build());
            }

            return company2010ForPayeRef.get();
        } catch (IOException | DatabaseException e) {
            String message = String.format("Error getting Company2010 data for PAYE reference: %s. Exception: %s",
                    payeReference, e.getMessage());
            LOG.severe(message);
            throw handleException(e, "An error occurred.", tempDirectoryLocation);
        }
    }

    /**
     * Deletes by base name only: the handler receives e.g. data for a File named data.zip, so any
     * File whose base name matches the unzipped folder works. IO failures are logged and not
     * rethrown, so the caller's own error is still the one thrown.
     */
    private void cleanUp(File unzipped) {
        final String baseName = FilenameUtils.getBaseName(unzipped.getName());
        try {
            fileServiceProvider.getService().deleteUnzippedTempFolder(baseName);
        } catch (IOException e) {
            String message = String.format("Unzipped file: %s not deleted. Exception: %s",
                    baseName, e.getMessage());
            LOG.severe(message);
            e.printStackTrace();
        }
    }

    /**
     * Creates one ServiceProvider per handler interface from the same bundle context.
     */
    public HistoricDataFacade(BundleContext bundleContext) {
        fileServiceProvider = new ServiceProvider<>(bundleContext, IFileHandler.class);
        securityServiceProvider = new ServiceProvider<>(bundleContext, ISecurityHandler.class);
        userCredentialServiceProvider = new ServiceProvider<>(bundleContext, IUserCredentialHandler.class);
        databaseServiceProvider = new ServiceProvider<>(bundleContext, IDatabaseHandler.class);
        historicDataServiceProvider = new ServiceProvider<>(bundleContext, IHistoricDataHandler.class);
        employerServiceProvider = new ServiceProvider<>(bundleContext, EmployerInt.class);
        employeeServiceProvider = new ServiceProvider<>(bundleContext, EmployeeInt.class);
    }

    /**
     * Handles one upload end to end. All four text inputs are trimmed first, so the PAYE reference
     * used for file names and checks has no surrounding spaces. The key file and encrypted
     * password are prepared before either authentication, the LI check runs before any database is
     * decrypted, and the EasyFile database must accept the user before the PAYE reference database
     * is opened.
     */
    public Response processRequest(Attachment attachment, String payeReference, String period, String username, String password) {

        final String filename = attachment.getContentDisposition().getFilename();
        payeReference = payeReference.trim();
        period = period.trim();
        username = username.trim();
        password = password.trim();

        final String logInfo = String.format("Processing request for PAYE: %s, period: %s, filename: %s",
                payeReference, period, filename);
        LOG.info(logInfo);

        final File unzipped = unzipFile(attachment, filename);
        final File keyFile = getFile(unzipped, DB_KEY_FILENAME);
        final String encryptedPassword = encryptString(password, unzipped);

        authenticateOnLI(username, encryptedPassword, unzipped);

        final File easyFileDbz = getFile(unzipped, EASYFILE_DBZ_FILENAME);
        final File easyFileDb = decryptDbz(easyFileDbz, keyFile, unzipped);

        authenticateOnDbz(username, encryptedPassword, easyFileDb, unzipped);

        // The employer's own database is expected in the zip as the trimmed reference plus .dbz,
        // e.g. 7123456789.dbz.
        final String userDbzFilename = payeReference + ".dbz";
        final File payeRefDbz = getFile(unzipped, userDbzFilename);
        final File payeRefDb = decryptDbz(payeRefDbz, keyFile, unzipped);

        final EmployerDataDto employerDataDto = getEmployerDataDto(payeReference, period, easyFileDb, payeRefDb,
                unzipped);
        final CertificateDataDto certificateDataDto = getCertificateDataDto(payeRefDb, period, payeReference, unzipped);

        // All data is in memory now, so the folder is removed before ingestion; a failure while
        // saving employer or employees therefore leaves no temp files to delete.
        cleanUp(unzipped);

        ingestEmployer(employerDataDto, payeReference);
        ingestEmployees(certificateDataDto, payeReference, period);

        // Success returns 204 with no body.
        return Response.noContent().build();
    }
}
