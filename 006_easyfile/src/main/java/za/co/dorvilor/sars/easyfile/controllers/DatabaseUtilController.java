/*
 * Lets callers list, back up, restore, extract and import the databases stored as subdirectories
 * of DB_DIRECTORY_PATH, all through JAX-RS endpoints under /dbutil. Backups and extracts
 * disconnect each chosen database and zip its folder into the ZIP_DIRECTORY_PATH staging folder.
 * They then wrap that whole folder in an AES-encrypted compressed.zip, which becomes the download.
 * Restore and import save the upload in the working directory and unzip it into staging. They then
 * unpack each inner per-database zip either over DB_DIRECTORY_PATH or through the employer and
 * employee services. The staging folder is shared by every endpoint and wiped or deleted as each
 * one runs, and a database must be disconnected before its folder is zipped or deleted.
 */
package za.co.dorvilor.sars.easyfile.controllers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.spec.KeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.io.FileDeleteStrategy;
import org.apache.commons.io.FileUtils;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.dorvilor.sars.easyfile.dto.PPDto;
import za.co.dorvilor.sars.easyfile.filter.Secured;
import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.interfaces.employee.EmployeeInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.EntityManagerFactoryInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.LocalStorageInt;
import za.co.dorvilor.sars.easyfile.interfaces.localstorage.SpecifiedQueryInt;
import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;
import za.co.dorvilor.sars.easyfile.localentities.PeriodWithEmployeesCatalogue;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employee;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.submissionchannelActivator.SubmissionChannelActivator;
import za.co.dorvilor.sars.easyfile.util.ExtractData;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

/**
 * Every endpoint reaches its collaborators through the ServiceProvider fields, so it depends on
 * the constructor having found the bundle.
 */
@Path("/dbutil")
@Secured
public class DatabaseUtilController {

    /**
     * These providers are assigned only in the constructor and stay null when the controller runs
     * outside an OSGi bundle.
     */
    private ServiceProvider<EntityManagerFactoryInt> entityManagerFactorySP;
    private ServiceProvider<LocalStorageInt<PAYERefCatalogue>> localStoragePAYERefSP;
    private ServiceProvider<SpecifiedQueryInt> specifiedQuerySP;
    private ServiceProvider<LocalStorageInt<PeriodWithEmployeesCatalogue>> localStoragePeriodSP;
    private ServiceProvider<EmployerInt> employerSP;
    private ServiceProvider<EmployeeInt> employeeSP;
    private ServiceProvider<CertificateInt> certificateSP;

    /**
     * Both paths are relative, so they resolve against the process working directory; the trailing
     * slash lets names be appended with concat.
     */
    private static final String ZIP_DIRECTORY_PATH = "EasyFileEmployer/tempFiles/Compressed/";
    /**
     * Each immediate subdirectory is one database: a name without "_" is an employer database and
     * "payeRef_period" is an employee database for that period.
     */
    private static final String DB_DIRECTORY_PATH = "EasyFileEmployer/EasyFileEmployerDB/";

    /**
     * Zip password used as it stands by exportDB and restoreDB; extractDB and importPayeDB derive
     * theirs from a username and password instead.
     */
    private static final String secretPassword = "eyJlbmMiOiJBMTI4R0NNIiwiYWxnIjoiZGlyIn0..VsVU0usIqrVxrJD7.f5XCbA.XDG4ipu8miG8-ffTY35cSg";

    /**
     * Reconnected after every backup and never deleted by restoreDB.
     */
    private static final String MAIN_DB = "MainDB";
    private static final String PeriodDB = "PeriodDB";
    private static final String PAYEREF_DB = "PAYEREF_DB";

    /**
     * True only when the name ends in lowercase ".zip", so "backup.ZIP" fails; a null name makes
     * matcher throw a NullPointerException.
     */
    private boolean isZipFile(String filename) {
        final Pattern pattern = Pattern.compile("\\.zip$");
        final Matcher matcher = pattern.matcher(filename);
        return matcher.find();
    }

    /**
     * FrameworkUtil.getBundle returns null when the activator class was not loaded by a bundle,
     * and then every provider field is left null.
     */
    public DatabaseUtilController() {
        if (FrameworkUtil.getBundle(SubmissionChannelActivator.class) != null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(SubmissionChannelActivator.class).getBundleContext();
            this.entityManagerFactorySP = new ServiceProvider<>(bundleContext, EntityManagerFactoryInt.class);
            this.specifiedQuerySP = new ServiceProvider<>(bundleContext, SpecifiedQueryInt.class);
            // Both local-storage providers use the raw type on the same LocalStorageInt interface;
            // their generic arguments differ only at compile time.
            this.localStoragePAYERefSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
            this.localStoragePeriodSP = new ServiceProvider(bundleContext, LocalStorageInt.class);
            this.employerSP = new ServiceProvider<>(bundleContext, EmployerInt.class);
            this.employeeSP = new ServiceProvider<>(bundleContext, EmployeeInt.class);
            this.certificateSP = new ServiceProvider<>(bundleContext, CertificateInt.class);
        }
    }

    /**
     * Returns the directory names as a JSON array, which is empty when DB_DIRECTORY_PATH cannot be
     * listed.
     */
    @Path("/list")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response listDatabases() {

        final Set<String> directories = getDBDirectories();
        return Response.ok().entity(directories).build();
    }

    /**
     * Backs up every database directory under the fixed password and streams compressed.zip; any
     * failure becomes a 500 carrying the exception message.
     */
    @Path("/export")
    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response exportDB() {

        try {
            final Set<String> dbList = getDBDirectories();
            final File file = createDbBackUp(dbList, secretPassword);
            return Response.ok(file).header("Content-Disposition", String.format("attachment; filename=\"%s\"", file.getName())).build();

        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error backing up DB: \n" + e.getMessage(), e);
            return Response.serverError().entity("Error backing up DB: \n" + e.getMessage()).build();
        }
    }

    /**
     * Replaces the local databases with those in an encrypted backup made by exportDB, then
     * removes local databases absent from it, apart from MainDB.
     */
    @Path("/restoreDB")
    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Multipart(value = MediaType.APPLICATION_OCTET_STREAM)
    public Response restoreDB(@Multipart(value = "file") Attachment attachment) {
        // Only the last path element of the client-supplied name is kept, and that bare name is
        // later both the saved file and the ZipFile path.
        String filename = uploadFileName(attachment.getContentDisposition().getParameter("filename"));
        if (!isZipFile(filename)) {
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("Invalid file format. ONLY zip supported.").build());
        }

        // Writes the upload into the working directory under that name, so the relative ZipFile
        // opened below reads that copy.
        storeFile(attachment);

        ZipFile zipFile = new ZipFile(filename);
        try {
            // An archive without encrypted entries is refused with 400; a ZipException from these
            // checks is only logged and the method carries on to unzipFolder.
            if (!zipFile.isEncrypted()) {
                Logger.getLogger(this.getClass().getName()).warning(String.format("Invalid file: '%s' is not encrypted.", filename));
                throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).entity("Invalid file: '".concat(filename).concat("' is not encrypted.")).build());
            } else {
                // Reopens the same file with the fixed password so extraction can decrypt the
                // entries.
                zipFile = new ZipFile(filename, secretPassword.toCharArray());
            }
        } catch (ZipException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error decrypting zip file: \n".concat(ex.getMessage()), ex);
        }

        //get existing directories:
        final Set<String> existingDirectories = getDBDirectories();

        // Before this, existingDirectories snapshots the current databases; each restored name is
        // removed from it, so what is left afterwards are databases the backup lacks.
        if (unzipFolder(zipFile)) {

            // exportDB zips the staging folder itself, which is named Compressed, so "backup.zip"
            // unpacks to ZIP_DIRECTORY_PATH + "backup/Compressed/" holding one zip per database.
            File file = new File(ZIP_DIRECTORY_PATH.concat(filename.replace(".zip", "")).concat("/Compressed/"));
            if (!file.exists()) {
                // When that nested folder is missing, the database folder named after the uploaded
                // zip is scanned instead.
                file = new File(DB_DIRECTORY_PATH.concat(zipFile.getFile().getName()));
            }
            // listFiles returns null when the path is not a readable directory, and then no
            // database is restored.
            if (file.listFiles() != null) {
                Arrays.stream(Objects.requireNonNull(file.listFiles()))
                        .filter(File::isFile) // Ensure that it's a file, not a directory
                        .forEach(_zipFile -> {
                            // Each inner zip holds one database folder at its root, as zipFolder
                            // wrote it with addFolder; an IOException skips only that database and
                            // is logged.
                            try (ZipFile zippedFile = new ZipFile(_zipFile.getAbsolutePath())) {
                                final String dbDirName = _zipFile.getName().replace(".zip", "");
                                // Archives for these two names are never restored, but the delete
                                // below still removes them from staging.
                                final String[] excluded = {"undefined", "UNKNOWN_PAYEREF"};
                                if (!Arrays.asList(excluded).contains(dbDirName)) {
                                    File dbFile = new File(DB_DIRECTORY_PATH.concat(dbDirName));
                                    if (dbFile.exists()) {
                                        // The live database is disconnected before its folder is
                                        // deleted, so the directory is not in use while it is
                                        // removed and replaced.
                                        this.entityManagerFactorySP.getService().isDatabaseEncrypted(DB_DIRECTORY_PATH.concat(dbDirName));
                                        this.entityManagerFactorySP.getService().disconnectDB(DB_DIRECTORY_PATH.concat(dbDirName));
                                        org.apache.commons.io.FileUtils.deleteDirectory(dbFile);
                                    }
                                    // Drops the name from the snapshot so the cleanup loop below
                                    // leaves the restored folder alone.
                                    existingDirectories.removeIf(dir -> dir.equals(dbDirName));
                                    // Extracting into DB_DIRECTORY_PATH recreates the folder under
                                    // its original name because that folder is the archive root.
                                    zippedFile.extractAll(DB_DIRECTORY_PATH);
                                }

                                // The inner zip is removed whether it was restored or skipped.
                                org.apache.commons.io.FileUtils.delete(_zipFile);
                            } catch (IOException e) {
                                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error restoring DB: \n".concat(e.getMessage()), e);
                            }
                        });
            }
            //delete any db that existed previously that have no extract db:
            if (!existingDirectories.isEmpty()) {
                // Leftover databases are disconnected; all but MainDB are then deleted, so the
                // result mirrors the backup.
                for (String dbName : existingDirectories) {
                    File db = new File(DB_DIRECTORY_PATH.concat(dbName));
                    if (db.exists()) {
                        try {
                            this.entityManagerFactorySP.getService().isDatabaseEncrypted(DB_DIRECTORY_PATH.concat(dbName));
                            this.entityManagerFactorySP.getService().disconnectDB(DB_DIRECTORY_PATH.concat(dbName));
                            if (!MAIN_DB.equals(dbName)) {//not delete mainDB
                                org.apache.commons.io.FileUtils.deleteDirectory(db);
                            }
                        } catch (IOException e) {
                            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error restoring DB: \n".concat(e.getMessage()), e);
                            // A failed delete ends the request with 500 at once, leaving later
                            // leftovers as they are and skipping the factory reset and cleanup.
                            return Response.serverError().entity("Error restoring DB.").build();
                        }
                    }
                }
            }

            //reset dbs:
            this.entityManagerFactorySP.getService().closeAllEMFs();

            // Before this block every entity manager factory is closed, since the files under them
            // were swapped; deleting the upload and staging folder afterwards only logs failures.
            try {
                FileUtils.delete(zipFile.getFile());
                deleteDirectoryRecursively(Paths.get(ZIP_DIRECTORY_PATH.concat(filename.replace(".zip", ""))));
            } catch (IOException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error deleting back up file: \n".concat(e.getMessage()), e);
            }

        } else {

            // unzipFolder returns false only for non-zip errors, because a ZipException there is
            // already thrown as a 400.
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("Unable to unzip: " + filename).build());
        }

        return Response.ok().entity("success").build();
    }

    /**
     * Lists the tax years that have period databases for one employer, e.g. directory "ABC_202102"
     * gives "2021".
     */
    @Path("/taxYear/{payeRef}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDBTaxYears(@PathParam(value = "payeRef") String payeRef) {

        if (StringUtils.isBlank(payeRef)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Employer PAYE Ref number was not provided.").build();
        }
        // A name with "_" but nothing after it makes split return one element, and a second part
        // shorter than four characters makes substring throw, so either fails the request.
        final Set<String> directories = getDBDirectories().stream()
                .filter(dirName -> dirName.startsWith(payeRef) && dirName.contains("_") && !dirName.contains("AA88"))
                .map(dirName -> dirName.split("_")[1])
                .map(dirName -> dirName.substring(0, 4))
                .collect(Collectors.toSet());

        return Response.ok().entity(directories).build();
    }

    /**
     * Builds an encrypted extract of one employer's databases for a tax year or for all years,
     * keyed to the supplied username and password.
     */
    @Path("/extract")
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response extractDB(PPDto<Map<String, Object>> dto) {

        // Every input is required; taxYear, username and password come from the dto's object map,
        // and a null value becomes "" so it fails the blank check.
        String payeRef = dto.getPayeRef();
        if (StringUtils.isBlank(payeRef)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Employer PAYE Ref number was not provided.").build();
        }
        String taxYear = Objects.toString(dto.getObject().get("taxYear"), "");
        if (StringUtils.isBlank(taxYear)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Tax year was not provided.").build();
        }
        String username = Objects.toString(dto.getObject().get("username"), "");
        if (StringUtils.isBlank(username)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Username was not provided.").build();
        }
        String password = Objects.toString(dto.getObject().get("password"), "");
        if (StringUtils.isBlank(password)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Password was not provided.").build();
        }
        // This local name shadows the class constant, so the extract is encrypted with the key
        // derived from the credentials and not the fixed password.
        final String secretPassword = generateSecretKey(username, password);

        try {
            Set<String> directories;
            // "All" takes every directory starting with the reference, which also matches the
            // employer database itself, except names containing "AA88".
            if ("All".equalsIgnoreCase(taxYear.trim())) {
                directories = getDBDirectories().stream().filter(dirName -> dirName.startsWith(payeRef) && !dirName.contains("AA88")).collect(Collectors.toSet());
            } else {
                // The employer database, whose name is exactly the reference, is gathered
                // separately because the period filter below cannot match it.
                Set<String> payeDB = getDBDirectories().stream().filter(dirName -> dirName.equals(payeRef)).collect(Collectors.toSet());

                String taxYear_02 = taxYear + "02";
                // For taxYear "2021" the filter keeps names containing "202102" or "202008"; a
                // non-numeric year throws NumberFormatException here and ends in the 500 below.
                int intTaxYear = Integer.parseInt(taxYear) - 1;
                String taxYear_08 = intTaxYear + "08";
                directories = getDBDirectories().stream().filter(dirName -> dirName.startsWith(payeRef) && (dirName.contains(taxYear_02) || dirName.contains(taxYear_08))).collect(Collectors.toSet());
                // The employer database is included only alongside at least one period database,
                // so a year with no periods still gives the error below.
                if (!directories.isEmpty()) {
                    directories.addAll(payeDB);
                }
            }
            // An empty selection is answered with a 500, not a 400 or 404.
            if (directories.isEmpty()) {
                Logger.getLogger(this.getClass().getName()).info("No Database available for the selected Tax Year");
                return Response.serverError().entity("No Database available for the selected Tax Year").build();
            }

            // createDbBackUp wipes staging first, so this extract is built only from the
            // directories chosen above.
            final File file = createDbBackUp(directories, secretPassword);

            // Clears staging except the archive being returned; File.delete fails without throwing
            // on the non-empty folders holding compressed.zip, so they remain for the response.
            final java.nio.file.Path zipDir = Paths.get(ZIP_DIRECTORY_PATH);
            try (Stream<java.nio.file.Path> walk = Files.walk(zipDir)) {
                walk.sorted(Comparator.reverseOrder()) // Sort in reverse order to delete children before parent
                        .filter(path -> !path.toFile().getName().equals("compressed.zip"))
                        .map(java.nio.file.Path::toFile).forEach(File::delete);
            }

            return Response.ok(file).header("Content-Disposition", String.format("attachment; filename=\"%s\"", file.getName())).build();

        } catch (Exception e) {
            // Any failure, including the zip creation, becomes a 500 that carries the exception
            // text.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error extracting DB: \n" + e.getMessage(), e);
            return Response.serverError().entity("Unable to create extract. Retry or contact support: \n" + e.getMessage()).build();
        }
    }

    /**
     * Merges an extract made by extractDB into the local databases, decrypting it with a key
     * derived from the supplied username and password.
     */
    @Path("/importPayeDB")
    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    public Response importPayeDB(
            @Multipart(value = "password") String password,
            @Multipart(value = "username") String username,
            @Multipart(value = "file") final Attachment attachment) {

        // Credentials are checked before the attachment, so a missing file with blank credentials
        // reports the credentials first.
        if (StringUtils.isBlank(username)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Username was not provided.").build();
        }
        if (StringUtils.isBlank(password)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Password was not provided.").build();
        }

        if (attachment == null) {
            return Response.status(Response.Status.BAD_REQUEST).entity("DB file was not provided.").build();
        }

        // Client path segments are dropped, e.g. "dir/extract.zip" becomes "extract.zip".
        String filename = uploadFileName(attachment.getContentDisposition().getParameter("filename"));
        if (!isZipFile(filename)) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Invalid file format. ONLY zip supported.").build();
        }

        // The upload is saved in the working directory and opened below by that relative name.
        storeFile(attachment);

        ZipFile zipFile = new ZipFile(filename);
        try {
            // An unencrypted archive cannot be an extract from extractDB, so it is refused with
            // 400.
            if (!zipFile.isEncrypted()) {
                Logger.getLogger(this.getClass().getName()).warning(String.format("Invalid file: '%s' is not encrypted.", filename));
                throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).entity("Invalid file selected: '".concat(filename).concat("' is corrupted or is not PAYE extract.")).build());
            } else {
                // Derived the same way as in extractDB, so matching credentials yield the same zip
                // password.
                final String secretPassword = generateSecretKey(username, password);
                zipFile = new ZipFile(filename, secretPassword.toCharArray());

            }
        } catch (ZipException ex) {
            // Header errors surface here as 400; a wrong password usually appears later when
            // unzipFolder extracts, which also throws a 400.
            Logger.getLogger(this.getClass().getName()).warning("Error decrypting zip file: \n".concat(ex.getMessage()));
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).entity("Error decrypting zip file: '".concat(filename).concat("'.\n Please ensure you captured the login name and password correctly or contact the extract provider for correct credentials.")).build());
        }

        // TreeMap orders keys by name, so an employer folder such as "ABC" is processed before its
        // period folders such as "ABC_202102".
        final Map<String, String> dbFilesMap = new TreeMap<>();

        // Extraction lands in ZIP_DIRECTORY_PATH + name-without-.zip, with the per-database zips
        // inside its Compressed subfolder.
        if (unzipFolder(zipFile)) {

            // Unlike restoreDB there is no fallback folder; when this one is absent nothing is
            // imported and the reply reports zero certificates.
            final File file = new File(ZIP_DIRECTORY_PATH.concat(filename.replace(".zip", "")).concat("/Compressed/"));
            if (file.exists() && file.listFiles() != null) {
                final String path = file.getAbsolutePath();
                Arrays.stream(Objects.requireNonNull(file.listFiles()))
                        .filter(File::isFile) // Ensure that it's a file, not a directory
                        .forEach(_zipFile -> {
                            try (ZipFile zippedFile = new ZipFile(_zipFile.getAbsolutePath())) {

                                // The folder expected after extraction is the inner zip's path
                                // minus ".zip", which exists only if the archive root matches the
                                // zip name.
                                final File dbFileFolder = new File(zippedFile.getFile().getAbsolutePath().replace(".zip", ""));
                                // Extracts beside the inner zip in the same Compressed folder, not
                                // into DB_DIRECTORY_PATH.
                                zippedFile.extractAll(path);

                                // The inner zip is deleted once unpacked, before checking whether
                                // the expected folder appeared.
                                org.apache.commons.io.FileUtils.delete(zippedFile.getFile());
                                // Only folders that really appeared are recorded, keyed by folder
                                // name and mapped to the absolute path.
                                if (dbFileFolder.exists()) {
                                    dbFilesMap.put(dbFileFolder.getName(), dbFileFolder.getAbsolutePath());
                                }
                            } catch (IOException e) {
                                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error importing DB: \n".concat(e.getMessage()), e);
                            }
                        });
            }
            try {
                // Shared tally passed into processEmployeeDB and on to the extract processing;
                // both keys start at 0 so reads never return null.
                final Map<String, Integer> counter = new HashMap<>();
                counter.put("NEW", 0);
                counter.put("UPDATED", 0);

                dbFilesMap.forEach((key, value) -> {
                    // A name without "_" is an employer database; a name containing "AA88" matches
                    // neither branch and is skipped.
                    if (!key.contains("_")) { //process employer db
                        processEmployerDB(value);
                    } else if (!key.contains("AA88")) { //process employee db
                        // Key "ABC_202102" gives payeRef "ABC" and period "202102"; any further
                        // "_" parts are ignored.
                        final String payeRef = key.split("_")[0];
                        final String period = key.split("_")[1];
                        processEmployeeDB(payeRef, period, value, counter);
                    }
                });

                // The reply names the uploaded file and reports the NEW and UPDATED counts, e.g.
                // "3 certificate(s) imported, 1 overwritten.".
                final Map<String, String> results = new HashMap<>();
                results.put("filename", filename);
                String msg = String.format("%s certificate(s) imported, %s overwritten.", counter.get("NEW"), counter.get("UPDATED"));
                results.put("message", msg);

                // Staging cleanup runs on the common pool so the response does not wait; its
                // failures are only logged, and the uploaded file is not deleted.
                CompletableFuture.runAsync(() -> {
                    java.nio.file.Path path;
                    try {
                        String folder = ZIP_DIRECTORY_PATH.concat(filename.replace(".zip", ""));
                        path = Paths.get(folder);
                        if (Files.exists(path)) {
                            deleteDirectoryRecursively(path);
                        }
                    } catch (IOException e) {
                        Logger.getLogger(this.getClass().getName()).warning(String.format("Error deleting folder: %s", e.getMessage()));
                    }
                });
                return Response.ok().entity(results).build();
            } catch (Exception e) {
                // Any failure from the processors, including their own WebApplicationException, is
                // rewrapped as a 500 with just the message.
                throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build());
            }

        } else {
            // Reached when unzipFolder hit a non-zip error.
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("Unable to unzip: " + filename).build());
        }
    }

    /**
     * Returns the names of the immediate subdirectories only; plain files are ignored, and an
     * unreadable or missing folder gives an empty set after logging.
     */
    public Set<String> getDBDirectories() {

        Set<String> directoriesSet = new HashSet<>();

        try (Stream<java.nio.file.Path> stream = Files.list(Paths.get(DB_DIRECTORY_PATH))) {
            directoriesSet = stream
                    .filter(dir -> Files.isDirectory(dir))
                    .map(java.nio.file.Path::getFileName)
                    .map(java.nio.file.Path::toString)
                    .collect(Collectors.toSet());
        } catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error getting directories: \n".concat(e.getMessage()), e);
        }
        return directoriesSet;
    }

    /**
     * Returns compressed.zip holding one inner zip per listed database, encrypted with the given
     * password; staging is emptied first so no earlier zips get in.
     */
    private File createDbBackUp(Set<String> dbList, String secretPassword) throws Exception {

        java.nio.file.Path zipDir = Paths.get(ZIP_DIRECTORY_PATH);
        if (!Files.exists(zipDir)) {
            Files.createDirectories(zipDir);
        } else {
            // Files.walk includes zipDir itself, so the staging folder is removed too, and
            // zipFolder recreates it with mkdirs.
            try (Stream<java.nio.file.Path> walk = Files.walk(zipDir)) {
                walk.sorted(Comparator.reverseOrder()) // Sort in reverse order to delete children before parent
                        .map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }

        for (String srcFile : dbList) {
            // Each database is disconnected before its folder is read, and is not reconnected here
            // except MainDB below.
            this.entityManagerFactorySP.getService().disconnectDB(DB_DIRECTORY_PATH.concat(srcFile));
            zipFolder(srcFile);
        }

        // Only the File is kept, because the ZipFile has already been closed by createZipServe's
        // try-with-resources.
        File file = createZipServe(secretPassword).getFile();
        try {
            // Reconnects MainDB and calls hasUsers on a new LocalUserController, closing the
            // Response it returns; failures are swallowed so the archive is still returned.
            this.entityManagerFactorySP.getService().connectToDB(MAIN_DB, "");
            new LocalUserController().hasUsers().close();
        } catch (Exception ignored) {
        }

        return file;
    }

    /**
     * Writes one database folder to ZIP_DIRECTORY_PATH + name + ".zip", with the folder itself as
     * the archive root.
     */
    private void zipFolder(String folderName) throws IOException {

        // Recreates staging, which createDbBackUp's wipe may have deleted.
        new File(ZIP_DIRECTORY_PATH).mkdirs();
        ZipFile zipFile = new ZipFile(ZIP_DIRECTORY_PATH.concat(folderName).concat(".zip"));
        // isValidZipFile is false while the file does not exist yet, which after the wipe is every
        // call, so the else branch writes the archive.
        if (zipFile.isValidZipFile()) {
            zipFile.addFolder(new File(DB_DIRECTORY_PATH.concat(folderName)));
        } else { //break file into chunks
            // Called with default parameters, so nothing is encrypted; the boolean is the
            // library's split-archive flag and 65536 its split length in bytes.
            zipFile.createSplitZipFileFromFolder(
                    new File(DB_DIRECTORY_PATH.concat(folderName)),
                    new ZipParameters(),
                    false,
                    65536);
        }
        zipFile.close();
    }

    /**
     * Zips the whole staging folder, including every per-database zip, into compressed.zip inside
     * that same folder.
     */
    private ZipFile createZipServe(String secretPassword) throws IOException {

        // Source folder
        java.nio.file.Path sourceFolder = Paths.get(ZIP_DIRECTORY_PATH);
        // Destination ZIP file
        java.nio.file.Path zipFilePath = Paths.get(ZIP_DIRECTORY_PATH, "compressed.zip");

        // The password given to the constructor is what the AES entries are encrypted with.
        try (ZipFile zipFile = new ZipFile(zipFilePath.toFile(), secretPassword.toCharArray())) {

            // Set compression and encryption parameters
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(CompressionMethod.DEFLATE); // Use normal compression
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES); // Set encryption

            // Add the folder to the ZIP file
            zipFile.createSplitZipFileFromFolder(sourceFolder.toFile(), parameters, false, 65536);

            // Returned after try-with-resources closes it; callers use only getFile.
            return zipFile;
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error creating the ZIP file: \n".concat(ex.getMessage()));
            throw ex;
        }
    }

    /**
     * Extracts the archive into a staging subfolder named after it, e.g. "backup.zip" into
     * ZIP_DIRECTORY_PATH + "backup", and returns true on success.
     */
    private boolean unzipFolder(ZipFile zipFile) {

        try {
            java.nio.file.Path path = Paths.get(ZIP_DIRECTORY_PATH);
            if (!Files.exists(path)) {
                // createDirectory makes only the last level, so a missing parent folder throws,
                // which ends in the false return.
                Files.createDirectory(path);
            }
            String folder = ZIP_DIRECTORY_PATH.concat(zipFile.getFile().getName().replace(".zip", ""));
            path = Paths.get(folder);
            if (!Files.exists(path)) {
                Files.createDirectory(path);
            }
            zipFile.extractAll(folder);
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).warning("Error in unzipFolder: \n" + e.getMessage());
            // A ZipException, such as a wrong password or corrupt archive, is turned into a 400
            // here; any other error returns false.
            if (e instanceof ZipException) {
                throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).entity("Error decrypting zip file: '".concat(zipFile.getFile().getName()).concat("'.\n Please ensure you captured the login name and password correctly or contact the extract provider for correct credentials.")).build());
            }
            return false;
        }
        return true;
    }

    /**
     * Keeps only the last path element of an uploaded name; null stays null and a root-only path
     * such as "/" becomes "".
     */
    private static String uploadFileName(String filename) {
        if (filename == null) {
            return null;
        }
        // Separators follow the host file system, so on Linux a backslash is part of the name, not
        // a separator.
        final java.nio.file.Path name = Paths.get(filename).getFileName();
        return name == null ? "" : name.toString();
    }

    /**
     * Saves an upload under its bare file name in the working directory, replacing any file
     * already there; any IOException becomes a 500.
     */
    private void storeFile(final Attachment attachment) {

        String filename = uploadFileName(attachment.getContentDisposition().getParameter("filename"));

        java.nio.file.Path path = Paths.get(filename);
        try (InputStream in = attachment.getObject(InputStream.class)) {
            // Deleting first lets Files.copy succeed, since it refuses to overwrite an existing
            // target.
            Files.deleteIfExists(path);
            Files.copy(in, path);
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in storeFile: \n" + ex.getMessage(), ex);
            throw new WebApplicationException(Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("Unable to store uploaded file.").build());
        }
    }

    /**
     * Deletes a directory tree bottom-up; a missing path makes walkFileTree throw, which is why
     * importPayeDB checks Files.exists first.
     */
    private static void deleteDirectoryRecursively(java.nio.file.Path path) throws IOException {
        Files.walkFileTree(path, new SimpleFileVisitor<java.nio.file.Path>() {
            @Override
            public FileVisitResult visitFile(java.nio.file.Path file, BasicFileAttributes attrs) throws IOException {
                // Files are removed with Commons IO's forced delete before their directory is
                // visited.
                FileDeleteStrategy.FORCE.delete(file.toFile());
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(java.nio.file.Path dir, IOException exc) throws IOException {
                // Runs after all of a directory's entries are gone, so the now-empty directory can
                // be deleted.
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * True as soon as any entry header is encrypted; a header read failure is logged at FINE and
     * treated as not encrypted.
     */
    private static boolean isZipEncrypted(ZipFile zipFile) throws ZipException {

        try {
            for (FileHeader fileHeader : zipFile.getFileHeaders()) {
                if (fileHeader.isEncrypted()) {
                    return true; // At least one file in the ZIP is encrypted
                }
            }
            return false; // No encrypted files found
        } catch (ZipException exc) {
            Logger.getLogger(DatabaseUtilController.class.getName()).log(Level.FINE, "Error getting zip headers: \n".concat(exc.getMessage()));
        }
        return false;
    }

    /**
     * Turns a username and password into a zip password with PBKDF2-HMAC-SHA256, so the same pair
     * always gives the same string for extract and import.
     */
    private String generateSecretKey(String username, String password) {
        //generate secret using algorithm
        try {
            // Define the number of iterations and key length
            final int iterations = 65536;
            // 256 bits yield a 32-byte key, and its Base64 text of 44 characters is what serves as
            // the zip password.
            final int keyLength = 256;

            // Create a SecretKeyFactory with PBKDF2WithHmacSHA256
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            // The username bytes, in the platform default charset, serve as the salt, so a
            // different username with the same password gives a different key.
            KeySpec spec = new PBEKeySpec(password.toCharArray(), username.getBytes(), iterations, keyLength);
            SecretKey secret = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");

            return Base64.getEncoder().encodeToString(secret.getEncoded());
        } catch (Exception e) {
            // If key derivation fails for any reason, the plain password becomes the zip password.
            return password;
        }
    }

    /**
     * Merges one extracted employer database into local storage, updating or creating the employer
     * record and its PAYE catalogue entry.
     */
    private void processEmployerDB(String dbUrl) {
        final File file = new File(dbUrl);
        if (!file.exists()) {
            return;
        }
        final Set<String> dbDirectories = getDBDirectories();
        String dbName = file.getName();
        try {
            // An existing database folder is never replaced: the record is edited or created
            // instead, while a new database has its folder copied in.
            if (dbDirectories.contains(file.getName())) { //dont overwrite
                Employer employer = this.employerSP.getService().getByPayeRef(dbName);
                Employer _employer = this.specifiedQuerySP.getService().getEmployerFromExtract(dbName, dbUrl);
                // The extracted employer takes the local record's uuid so edit updates that record
                // instead of adding another.
                if (employer != null && _employer != null) {
                    _employer.setUuid(employer.getUuid());
                    this.employerSP.getService().edit(dbName, null, _employer);
                } else if (employer == null && _employer != null) {
                    // When the local database lacks the employer, uuid 0 is set before create,
                    // then the saved record is read back for the catalogue.
                    _employer.setUuid(0L);
                    this.employerSP.getService().create(dbName, null, _employer);
                    employer = this.employerSP.getService().getByPayeRef(dbName);
                    //cater for cases when employer is deleted from main db:

                    if (employer != null) {
                        this.localStoragePAYERefSP.getService().create(null, null, new PAYERefCatalogue(employer.getPayeReferenceNumber2020(), employer.getTradingOrOtherName2010()));
                    }
                }
            } else {
                // A new employer's folder is copied under its own name into DB_DIRECTORY_PATH, and
                // the employer is then read from that copy.
                final File dest = new File(DB_DIRECTORY_PATH.concat(file.getName()));
                FileUtils.copyDirectory(file, dest);
                //cater for cases when employer is deleted from main db:
                Employer employer = this.employerSP.getService().getByPayeRef(dbName);
                if (employer != null) {
                    this.localStoragePAYERefSP.getService().create(null, null, new PAYERefCatalogue(employer.getPayeReferenceNumber2020(), employer.getTradingOrOtherName2010()));
                }
            }
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error importing Employer DB: " + e.getMessage(), e);
            throw new WebApplicationException(String.format("Error importing Employer DB: '%s' : %s", file.getName(), e.getMessage()), Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(String.format("Error importing Employer DB: '%s' : %s", file.getName(), e.getMessage())).build());
        }
    }

    /**
     * Merges one extracted period database, replacing matching certificates in an existing one or
     * copying in a new one, and adds the counts to counter.
     */
    private void processEmployeeDB(final String payeRef, final String period, final String dbUrl, final Map<String, Integer> counter) {
        final File file = new File(dbUrl);
        if (!file.exists()) {
            return;
        }
        final String fileName = file.getName();
        try {
            final Set<String> dbDirectories = getDBDirectories();
            // When the period database already exists, its certificates with numbers from the
            // extract are deleted first and then rebuilt from the extract.
            if (dbDirectories.contains(fileName)) { //overwrite
                final ExtractData extractData = this.specifiedQuerySP.getService().getEmployeesFromExtract(dbUrl);
                final List<Employee> _employees = extractData.getExtractEmployees();
                if (!_employees.isEmpty()) {
                    //get cert numbers:
                    final List<String> certNumbers = extractData.getExtractCertNumbers();
                    // Removing these before reading the current certificates below keeps the
                    // replaced ones out of what processEmployeesFromExtract receives.
                    this.specifiedQuerySP.getService().deleteCertificatesByCertNumbers(payeRef, period, certNumbers);
                    final Map<String, Employee> employeesMap = fetchEmployees(payeRef, period);
                    final List<Certificate> certs = this.certificateSP.getService().read(payeRef, period, new String[]{});
                    // Receives the current employees keyed by unique id, the remaining
                    // certificates and counter, which it can update.
                    this.specifiedQuerySP.getService().processEmployeesFromExtract(payeRef, period, _employees, employeesMap, certs, counter);
                }
            } else {
                // A period database not present locally is copied in whole, so all its
                // certificates count as new.
                final File dest = new File(DB_DIRECTORY_PATH.concat(fileName));
                FileUtils.copyDirectory(file, dest);

                final List<Employee> employees = this.employeeSP.getService().read(payeRef, period, new HashMap<>());
                int newCount = counter.get("NEW");
                if (employees != null && !employees.isEmpty()) {
                    // Adds the copied database's certificate count to NEW, e.g. 0 plus 12 gives
                    // 12, and only when it has employees.
                    newCount = newCount + (int) this.certificateSP.getService().countCertificates(payeRef, period);
                    counter.put("NEW", newCount);
                    Map<String, Object> criteria = Map.of("period", period);
                    // A period catalogue entry is created only when none with this period exists
                    // for the employer.
                    PeriodWithEmployeesCatalogue catalogue = this.localStoragePeriodSP.getService().read(payeRef, null, PeriodWithEmployeesCatalogue.class, criteria).stream().findFirst().orElse(null);
                    if (catalogue == null) {
                        this.localStoragePeriodSP.getService().create(payeRef, null, new PeriodWithEmployeesCatalogue(period));
                    }
                }
            }
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error importing Employee DB: " + e.getMessage(), e);
            throw new WebApplicationException(String.format("Error importing Employee DB: '%s' : %s", fileName, e.getMessage()), Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(String.format("Error importing Employee DB: '%s' : %s", fileName, e.getMessage())).build());
        }
    }

    /**
     * Indexes the employer's current employees for one period by unique id, and a later employee
     * with the same id replaces an earlier one.
     */
    private Map<String, Employee> fetchEmployees(String payeRef, String period) {
        final Map<String, Employee> employeesMap = new ConcurrentHashMap<>();
        final List<Employee> employees = this.employeeSP.getService().read(payeRef, period, new HashMap<>());
        employees.forEach((employee) -> {
            // The unique id is refreshed before use as the key, so the map reflects current
            // employee data.
            employee.updateUniqueId();
            employeesMap.put(employee.getUniqueId(), employee);
        });
        return employeesMap;
    }

}
