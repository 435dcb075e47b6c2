/*
 * Validates payroll CSV data and writes import reports. Data comes in either as employer, employee
 * or certificate fragments or as whole files. Fragment methods wrap the input with surrounding
 * records and pass it to validateString, which runs PayrollFileValidator.validateDataString.
 * filterOut then drops messages for the listed codes and puts a PASS_WARN or FAIL_WARN indicator
 * first. validateFile reads header fields through getCode, runs the AA88 or payroll validator, and
 * stores a new Employer only after a passing run on non-test data. Both report methods share
 * writeToFile, which pages through stored record statuses.
 */
package za.co.dorvilor.sars.easyfile.validation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import za.co.interfileps.paye.process.PayrollFileValidator;
import za.co.dorvilor.sars.easyfile.interfaces.certificate.CertificateInt;
import za.co.dorvilor.sars.easyfile.interfaces.employer.EmployerInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.PayrollImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.importstatus.RecordImportStatusInt;
import za.co.dorvilor.sars.easyfile.interfaces.validation.ValidationInt;
import za.co.dorvilor.sars.easyfile.localentities.ValidationResponse;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;
import za.co.dorvilor.sars.easyfile.sars2021.entities.PayrollImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.RecordImportStatus;
import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ValidationType;
import za.co.dorvilor.sars.easyfile.util.ServiceProvider;
import za.co.dorvilor.sars.easyfile.validation.process.AA88FileValidator;

public class ValidationImpl implements ValidationInt {
    /**
     * Appended after every fragment so the validator receives a closing trailer record and can
     * check the string as a full file.
     */
    private final String validFooter = "\n6010,2,6020,0,6030,0.00,9999\n";

    /**
     * Matches a four-digit code in parentheses, such as "(2035)"; filterOut reads the code from
     * just after the parenthesis.
     */
    private final Pattern codePattern = Pattern.compile("\\([\\d]{4}\\)");

    /**
     * Matches a message segment that begins with " Source code " followed by four digits.
     */
    private final Pattern codePattern2 = Pattern.compile("^ Source code [\\d]{4}");

    /**
     * Matches two four-digit groups joined by a slash anywhere in a segment; such a segment also
     * counts as a message in filterOut.
     */
    private final Pattern codePattern3 = Pattern.compile("[\\d]{4}/[\\d]{4}");

    private ServiceProvider<RecordImportStatusInt> recordImportStatusSP;

    private ServiceProvider<PayrollImportStatusInt> payrollImportStatusSP;

    private ServiceProvider<EmployerInt> employerSP;

    private ServiceProvider<CertificateInt> certificateSP;

    /**
     * Intended for removeStaticText, which deletes each of these phrases as a regular expression.
     */
    private final String[] staticTextToRemove = {"Employer Information", "WARNING"};

    /**
     * Used with find(), so the pattern may match anywhere in the value: "PR1234567" passes, while
     * "AB1234567" and "PR12345" fail.
     */
    private final Pattern registrationNumberPattern = Pattern.compile("[P][R][0-9][0-9][0-9][0-9][0-9][0-9][0-9]");

    /**
     * Appended by validateCertificate when the raw validator output carries the
     * PASS_TEST_INDICATOR~WARNING marker.
     */
    private final String validateIncomeTaxRefenceNumber = "Please note that this data is mandatory in terms of the SARS Requirements and is required by law and has not been supplied. Failure to submit this data may result in administrative or other penalties being imposed.";


    public ValidationImpl() {

        // Every service handle is built from the bundle that holds ValidationBundleActivator, so
        // this constructor only works inside a running OSGi framework.
        BundleContext bundleContext = FrameworkUtil.getBundle(ValidationBundleActivator.class).getBundleContext();

        recordImportStatusSP = new ServiceProvider(bundleContext, RecordImportStatusInt.class);

        payrollImportStatusSP = new ServiceProvider(bundleContext, PayrollImportStatusInt.class);

        employerSP = new ServiceProvider(bundleContext, EmployerInt.class);

        certificateSP = new ServiceProvider(bundleContext, CertificateInt.class);
    }

    @Override
    public String validateEmployer(String csvString) {
        // The result is either empty or the message starting with "Registration", and the branches
        // below depend on that prefix.
        String validateRegString = validateRegistrationNumber(csvString);
        String response = validateString(csvString + validFooter);
        // Messages for codes 2035, 2028 and 2029 are dropped before the FAIL check, so those codes
        // alone never make the employer fail.
        String responseString = filterOut(response, "2035", "2028", "2029");

        String finalResponse = "";

        // A failing validation keeps its messages and adds the registration message below them, or
        // a blank line when that message is empty.
        if (responseString.contains("FAIL")) {
            finalResponse = responseString.concat("\n"+validateRegString);

        } else if (validateRegString.startsWith("Registration")) {
            // A bad registration number alone still turns an otherwise clean result into
            // FAIL_WARN.
            finalResponse = "FAIL_WARN" + "\n\n"+ validateRegString;

        } else {
            finalResponse = responseString;
        }

        return finalResponse;
    }

    public String validateRegistrationNumber(String csvString){

        String results = "";

        // The check only runs when a field ending in "0000," exists. Any other input returns an
        // empty string and passes.
        if(csvString.contains("0000,")) {

            List<String> list = new ArrayList<>();

            // Splits on every comma, so a quoted value that contains a comma would shift the field
            // positions.
            list = Arrays.stream(csvString.split(",")).toList();
            int index = list.indexOf("0000");
            int RegIndex = index +1;
            // The registration number is the field right after the first exact "0000" field. If
            // there is no such field, or it is the last one, the value is null and no message is
            // produced.
            String regNumber = index >= 0 && RegIndex < list.size() ? list.get(RegIndex).toString() : null;

            if(regNumber != null && !registrationNumberPattern.matcher(regNumber).find()) {
                results = "Registration number must start with PR followed by 7 numerical digits";
            }
        }
        return results;
    }

    @Override
    public String validateEmployee(String employerCsv, String csvString) {
        // Builds a whole file as the employer header, a record "3010,1," with the employee fields,
        // the terminating "9999", and the footer. The caller's csvString must therefore end with a
        // comma.
        String response = validateString(employerCsv + "\n3010,1," + csvString + "9999" + validFooter);
        // The long code list removes messages about the synthetic certificate record and header
        // fields that this fragment does not own, leaving only employee-level findings.
        return filterOut(response, "3010", "3015", "3025", "3263", "3170", "3180", "3200", "3210", "2028", "2029",
                "2035", "2025", "2036", "2026", "2064", "2065", "2066", "2080", "2081","2040","3615","3665","4141","4142");
    }

    @Override
    public String validateCertificate(String employerCsv, String csvString) {
        String response = validateString(employerCsv + "\n" + csvString + validFooter);
        String responseString = filterOut(response, "2035", "2015","2028","2029", "2083", "2025", "2082", "2026",
                "2064", "2065","2066", "2080", "2081", "2040");
        // The marker is checked in the unfiltered response, so the notice is added even though
        // code 2015 is filtered out of the messages.
        if (response.contains("PASS_TEST_INDICATOR~WARNING")) {
            responseString = responseString.concat("\n"+validateIncomeTaxRefenceNumber);
        }
        return responseString;
    }

    @Override
    public ValidationResponse validateFile(String payeRef, ValidationType type, String period, File file,
                                           String fullPath) {
        // Every value below is read from the file's first line only.
        boolean isTestData = getTestIndicator(file);

        String payeRefFromFile = getPayeRef(file);
        String periodFromFile = getPeriod(file);

        if (payeRefFromFile == null) {
            payeRefFromFile = "UNKNOWN_PAYEREF";
        }

        if (periodFromFile == null) {
            periodFromFile = "UNKNOWN_PERIOD";
        }

        Employer employer = null;

        boolean isNew = false;

        // Test data skips the employer lookup, so employer stays null and the response falls back
        // to the PAYE reference read from the file.
        if (!isTestData) {
            employer = employerSP.getService().getByPayeRef(payeRefFromFile);

            if (employer == null) {
                isNew = true;

                // The new employer stays in memory only; it is persisted further down, and only if
                // validation passes.
                employer = new Employer();

                employer.setPayeReferenceNumber2020(payeRefFromFile);
            }
        }

        // The file DAO is handed to the validator, and its file id is returned in the response.
        FileDaoImpl fileDao = new FileDaoImpl(payeRefFromFile, type, fullPath);

        String duplicateResults = DuplicateCheck(file, payeRefFromFile, periodFromFile);

        String result;

        // AA88 files go to their own validator, and every other ValidationType goes to the payroll
        // validator. Both get a record DAO keyed by the same PAYE reference.
        if (type == ValidationType.AA88) {
            result = new AA88FileValidator(file.getAbsolutePath(), payeRefFromFile, fileDao, new RecordDaoImpl(payeRefFromFile)).goValidation(true, "");
        } else {
            result = new PayrollFileValidator(file.getAbsolutePath(), null, payeRefFromFile, fileDao, new RecordDaoImpl(payeRefFromFile)).goValidation(true, "");
        }

        String finalResponse;

        // A failing validation keeps its own output and adds the duplicate-check text below it.
        if (result.contains("FAIL")) {
            finalResponse = result.concat("\n"+ duplicateResults);

        } else if (duplicateResults.startsWith("Duplicate")){
            finalResponse = "FAIL" +"\n\n"+ duplicateResults;

        } else {
            // test data never creates an employer
            if (isNew && !isTestData) {
                employerSP.getService().create(payeRefFromFile, null, employer);
            }

            finalResponse = result;
        }

        // For non-test files the stored or new employer's reference is used, which for a new
        // employer is the value read from the file.
        String payeRefForResponse = employer != null ? employer.getPayeReferenceNumber2020() : payeRefFromFile;

        return new ValidationResponse(finalResponse, fileDao.getFileId(), payeRefForResponse, employer);
    }

    private List<String> getCertNumbers(File file) {
        String lineRead;

        List<String> certNumbers = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            reader.readLine(); // skip the first line

            while ((lineRead = reader.readLine()) != null) {
                String[] array = lineRead.split(",");

                for (int x = 0; x < array.length - 1; x++) {
                    if (array[x].trim().equals("3010")) {
                        certNumbers.add(array[x + 1].trim().replaceAll("\"", ""));
                    }
                }

            }
        } catch (IOException e) {
            // ignored, returns the numbers read so far
        }

        return certNumbers;
    }

    private boolean hasCertificate(String certificateNumber, String payeRef, String period) {
        List<Certificate> certificateList = certificateSP.getService().searchByCertificateNumber(payeRef, period,
                certificateNumber);

        if (certificateList.size() <= 0) {
            return false;
        }

        return true;
    }

    public String DuplicateCheck(File file, String payeRef, String period) {
        return "";
    }

    @Override
    public String getPayeRefFromFile(File file) {
        return getPayeRef(file);
    }

    @Override
    public String getPeriodFromFile(File file) {
        return getPeriod(file);
    }


    @Override
    public File generatePreSubmissionValidationReport(String payeRef, long importStatusId, String action) {
        String LINE_BREAK = "\n\r";

        String PASSED_IMPORTED = "PASSED - IMPORTED";

        int currentPage = 1;

        int pageSize = 1000;

        // Example: 2500 records with a page size of 1000 give ceil(2.5) = 3 pages for writeToFile
        // to read.
        int totalRecords = (int) recordImportStatusSP.getService().count(payeRef, new PayrollImportStatus(importStatusId));

        int totalPages = (int) Math.ceil(1.00 * totalRecords / pageSize);

        String divider = "=========================================================================";

        PayrollImportStatus importStatus = payrollImportStatusSP.getService().getById(payeRef, importStatusId);

        // Null means the import status was not found, or the report could not be written.
        if (importStatus == null) {
            return null;
        }

        // The file name is the PAYE reference and the import status's string form joined by an
        // underscore, in the current working directory.
        File file = new File(String.format("%s_%s", payeRef, importStatus));

        try (PrintWriter writer = new PrintWriter(file)) {

            writer.println(divider);
            writer.println(action);
            writer.println(divider);
            writer.println("STATUS " + importStatus.getStatus());
            writer.println(divider);


            writeToFile(payeRef, LINE_BREAK, PASSED_IMPORTED, currentPage, pageSize, totalRecords, totalPages, divider, importStatus, writer);

            writer.println(divider);
            writer.flush();

            // PrintWriter reports write failures only through checkError, so a partly written
            // report returns null instead of a file.
            if (writer.checkError()) {
                return null;
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return file;

    }

    @Override
    public File generateErrorsAndWarnings(String payeRef, long importStatusId) {
        String LINE_BREAK = "\n\r";

        String PASSED_IMPORTED = "PASSED - IMPORTED";

        int currentPage = 1;

        int pageSize = 1000;

        int totalRecords = (int) recordImportStatusSP.getService().count(payeRef, new PayrollImportStatus(importStatusId));

        int totalPages = (int) Math.ceil(1.00 * totalRecords / pageSize);

        String divider = "=========================================================================";

        // Same steps as generatePreSubmissionValidationReport; only the title line is fixed and
        // errors are not printed.
        PayrollImportStatus importStatus = payrollImportStatusSP.getService().getById(payeRef, importStatusId);

        if (importStatus == null) {
            return null;
        }

        File file = new File(String.format("%s_%s", payeRef, importStatus));

        try (PrintWriter writer = new PrintWriter(file)) {

            writer.println(divider);
            writer.println("IMPORT LOG REPORT");
            writer.println(divider);
            writer.println("STATUS " + importStatus.getStatus());
            writer.println(divider);


            writeToFile(payeRef, LINE_BREAK, PASSED_IMPORTED, currentPage, pageSize, totalRecords, totalPages, divider, importStatus, writer);

            writer.println(divider);
            writer.flush();

            if (writer.checkError()) {
                return null;
            }

        } catch (IOException e) {
            return null;
        }

        return file;
    }

    private void writeToFile(String payeRef, String LINE_BREAK, String PASSED_IMPORTED, int currentPage, int pageSize, int totalRecords, int totalPages, String divider, PayrollImportStatus importStatus, PrintWriter writer) {

        // Passed imports get a summary block before the records.
        if (importStatus.getStatus().equals(PASSED_IMPORTED) && importStatus.getCertificateNumbers() != null) {
            int certCount = importStatus.getCertificateNumbers().size();

            if (!importStatus.getCertificateNumbers().isEmpty()) {
                writer.println("LINE NUMBER: 0" + LINE_BREAK + "STATUS:");

                // Prints the first and last certificate numbers as a range. Example:
                // ["A1","A2","A3"] prints "A1-A3" and a total of 3. The list order is taken as
                // stored.
                writer.println(importStatus.getCertificateNumbers().get(0) + "-" + importStatus.getCertificateNumbers().get(certCount - 1));

                writer.println(LINE_BREAK + "Total number of Certificates = " + certCount + LINE_BREAK);
            }
        }

        List<RecordImportStatus> errors = new ArrayList<>();

        List<RecordImportStatus> warnings = new ArrayList<>();

        // With zero records no pages are read and no record sections are written.
        if (totalRecords > 0) {
            // iterate through all the pages
            while (currentPage <= totalPages) {
                List<RecordImportStatus> list = recordImportStatusSP.getService().readByImportStatus(payeRef, importStatus, pageSize, currentPage);

                for (RecordImportStatus record : list) {
                    // A record whose data contains "WARNING" in any case goes to warnings, and any
                    // other record goes to errors. The contains checks stop a record that appears
                    // on two pages from landing in both lists.
                    if (record.getData().toUpperCase().contains("WARNING") && !errors.contains(record)) {
                        warnings.add(record);
                    } else if (!warnings.contains(record)) {
                        errors.add(record);
                    }
                }
                currentPage++;
            }

            // Records arrive in page order, so both lists are sorted by line number before
            // printing.
            errors.sort(Comparator.comparingInt(RecordImportStatus::getLineNumber));

            for (RecordImportStatus error : errors) {
                writer.println("LINE NUMBER: " + error.getLineNumber());
                writer.println("STATUS:");
                writer.println(error.getData());
                writer.println();
                writer.flush();
            }

            // The WARNINGS section and its dividers appear only when at least one warning exists.
            if (!warnings.isEmpty()) {
                writer.println(divider);
                writer.println("WARNINGS");
                writer.println(divider);

                warnings.sort(Comparator.comparingInt(RecordImportStatus::getLineNumber));

                for (RecordImportStatus warning : warnings) {
                    writer.println("LINE NUMBER: " + warning.getLineNumber());
                    writer.println("STATUS:");
                    writer.println(warning.getData());
                    writer.println();
                    writer.flush();
                }
            }
        }
    }

    @Override
    public String validateString(String csvString) {
        // A validator built with only nulls is used just for checking the string, not for files or
        // persistence.
        return new PayrollFileValidator(null, null, null, null, null).validateDataString(csvString);
    }

    private String filterOut(String toFilter, String... codes) {
        Map<String, String> map = new HashMap<>();

        for (String code : codes) {
            map.put(code, code);
        }

        String failIndicator = "";

        StringBuilder results = new StringBuilder();

        // The validator output separates messages with the "|9999|" delimiter, so each piece is
        // checked as one message.
        String[] lines = toFilter.split("\\|9999\\|");

        for (String line : lines) {
            if (codePattern.matcher(line).find() || codePattern2.matcher(line).find() || codePattern3.matcher(line).find()) {

                // When the segment has no "(", indexOf returns -1 and begin becomes 0, so the code
                // is taken from the first four characters.
                int begin = line.indexOf("(") + 1;
                String code = line.substring(begin, begin + 4);

                // Kept segments set the indicator in order, so the last one decides. A PASS_WARN
                // segment gives PASS_WARN, one starting with WARNING changes nothing, and any
                // other gives FAIL_WARN. With nothing kept, the result is just a newline.
                if (!map.containsKey(code)) {
                    results.append("\n");
                    results.append(line);

                    if (line.startsWith("PASS_WARN")) {
                        failIndicator = "PASS_WARN";
                    } else if (!line.startsWith("WARNING")) {
                        failIndicator = "FAIL_WARN";
                    }
                }
            }
        }

        return formatOutput(failIndicator + "\n" + results);
    }

    private boolean getTestIndicator(File file) {

        // Only the exact value TEST, ignoring case and surrounding spaces, marks a file as test
        // data; a missing field means live data.
        String value = getCode(file, "2015");

        if (value == null) {
            return false;
        }

        return "TEST".equalsIgnoreCase(value.trim());
    }

    private String getPayeRef(File file) {
        return getCode(file, "2020");
    }

    private String getPeriod(File file) {

        // Example: with no 2031 field and a 2030 value of "2021", the period becomes "202102".
        String period = getCode(file, "2031");

        if (period == null) {
            period = getCode(file, "2030");

            if (period != null)
                period += "02";
        }

        return period;
    }

    /**
     * Looks for the code as an exact comma-separated field in the header line and returns the next
     * field with all double quotes removed, so "2020,\"ABC\"" gives ABC. It returns null for an
     * empty file, a missing code, a code in the last field or a read error. The file is reopened
     * on every call.
     */
    private String getCode(File file, String code) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String headerLine = reader.readLine();

            if (headerLine != null && !headerLine.trim().isEmpty()) {

                String[] array = headerLine.split(",");

                for (int x = 0; x < array.length; x++) {
                    if (array[x].equals(code) && array.length > x + 1) {
                        return array[x + 1].replaceAll("\"", "");
                    }
                }
            }
        } catch (IOException e) {
            // unreadable file: fall through and return null
        }

        return null;
    }

    private String formatOutput(String input) {
        if (input == null) {
            return input;
        }

        StringBuilder builder = new StringBuilder();

        String[] array = input.split("\\|9999\\|");

        // The text before the first delimiter is always kept unchanged, including the indicator
        // that filterOut put first.
        builder.append(array[0]);
        for (int x = 1; x < array.length - 1; x++) {
            builder.append(removeStaticText(array[x]));
        }

        return builder.toString();
    }

    private String removeStaticText(String removeFrom) {
        if (removeFrom != null) {
            for (String toRemove : staticTextToRemove) {
                // replaceAll treats each phrase as a regular expression.
                removeFrom = removeFrom.replaceAll(toRemove, "");
            }
        }

        return removeFrom;
    }
}
