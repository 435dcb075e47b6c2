// Stand-in for the outside PAYE validation library (za.co.interfileps.paye.process.PayrollFileValidator),
// written from its callers in 026_validation (ValidationImpl) and from AA88FileValidator beside them.
package za.co.interfileps.paye.process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.interfileps.paye.bean.RecordImportStatus;
import za.co.interfileps.paye.bean.SourceCode;
import za.co.interfileps.paye.utils.FileImportUtil;
import za.co.interfileps.paye.utils.Validator;
import za.co.ionize.paye.dao.FileImportDAOInterface;
import za.co.ionize.paye.dao.RecordImportDAOInterface;
import za.co.ionize.paye.validators.AttributeValidator;
import za.co.ionize.paye.validators.ValDataTypeEnum;
import za.co.ionize.paye.validators.ValidationBean;

/**
 * Validates a PAYE reconciliation import file: comma separated records of code/value pairs, each
 * record ending with code 9999. The first record is the employer (2010), then one record per
 * employee certificate (3010, or 3015 for an income tax registration), and last the trailer (6010).
 */
public class PayrollFileValidator {

    private static final String SEPARATOR = "|9999|";

    private final String filename;
    private final FileImportDAOInterface fileDAO;
    private final RecordImportDAOInterface recordDAO;
    private final SourceCodeBasicValidation2022 sourceCodeValidation = new SourceCodeBasicValidation2022();
    private final FileImportUtil fileImportUtil = new FileImportUtil();

    private int fileImportStatusID = 0;
    private final ArrayList<RecordImportStatus> errors = new ArrayList<>();
    private final ArrayList<RecordImportStatus> warnings = new ArrayList<>();
    private int errorCount;
    private int warningCount;
    private boolean testData;

    /**
     * @param logFilename callers pass null; not used here
     * @param dbFilePath  callers pass the PAYE reference or null; not used here
     */
    public PayrollFileValidator(String csvFilename, String logFilename, String dbFilePath,
            FileImportDAOInterface fileDAO, RecordImportDAOInterface recordDAO) {
        this.filename = csvFilename;
        this.fileDAO = fileDAO;
        this.recordDAO = recordDAO;
    }

    /**
     * Validates the file, stores its status (PENDING, then FAILED or PASSED) and its messages
     * through the DAOs, and returns FAIL, FAIL_WARN, WARN or PASS; a file marked TEST (2015) that
     * has no errors gives WARN_TESTDATA or PASS_TESTDATA instead.
     */
    public String goValidation(boolean showMessages, String companyNameAndPeriod) {
        if (fileDAO != null) {
            fileImportStatusID = fileDAO.insertFileImportStatusRecord(showMessages ? filename : companyNameAndPeriod,
                    "PENDING", new SimpleDateFormat("yyyyMMdd").format(new Date()), showMessages ? 0 : 1);
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(filename), StandardCharsets.ISO_8859_1))) {
            validate(reader, showMessages);
        } catch (IOException ex) {
            addError(new ValidationBean(""), "The file could not be read: %s", ex.getMessage());
        }
        flush(showMessages);

        if (fileDAO != null) {
            fileDAO.updateFileImportStatus(errorCount > 0 ? "FAILED" : "PASSED", fileImportStatusID);
        }
        if (errorCount > 0) {
            return warningCount > 0 ? "FAIL_WARN" : "FAIL";
        }
        if (testData) {
            return warningCount > 0 ? "WARN_TESTDATA" : "PASS_TESTDATA";
        }
        return warningCount > 0 ? "WARN" : "PASS";
    }

    /**
     * Validates records given as text, one per line, without storing anything. The answer is the
     * result (FAIL, PASS_WARN, PASS_TEST_INDICATOR for warnings in test data, or PASS), then "~"
     * and the messages, errors first, separated by "|9999|". Each message names its code in
     * brackets, e.g. "FAIL~Employer Information : PAYE reference number (2020) is mandatory ...".
     */
    public String validateDataString(String csvString) {
        try {
            validate(new BufferedReader(new StringReader(csvString)), false);
        } catch (IOException ex) {
            addError(new ValidationBean(""), "The data could not be read: %s", ex.getMessage());
        }
        String result = !errors.isEmpty() ? "FAIL"
                : !warnings.isEmpty() ? (testData ? "PASS_TEST_INDICATOR" : "PASS_WARN") : "PASS";
        StringBuilder response = new StringBuilder(result);
        String separator = "~";
        for (List<RecordImportStatus> list : List.of(errors, warnings)) {
            for (RecordImportStatus status : list) {
                response.append(separator).append(status.getData());
                separator = SEPARATOR;
            }
        }
        return response.toString();
    }

    private void validate(BufferedReader reader, boolean showMessages) throws IOException {
        int lineNumber = 0;
        boolean firstRecord = true;
        boolean headerFound = false;
        boolean trailerFound = false;
        String line;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (showMessages) {
                fileImportUtil.out(lineNumber);
            }
            ValidationBean valbean = new ValidationBean("");
            valbean.setLineNumber(lineNumber);
            valbean.setFileImportStatusID(fileImportStatusID);

            Map<String, SourceCode> codes = readRecord(line, valbean);
            String recordType = codes == null ? "" : line.substring(0, 4);

            if (firstRecord && !recordType.equals("2010")) {
                valbean.addError("Header format failed - Header record should start with code (2010).");
            }
            firstRecord = false;
            if (codes == null) {
                // nothing more can be read from a record that is not code/value pairs
            } else if (recordType.equals("2010")) {
                if (headerFound) {
                    valbean.addError("Only one employer record (2010) is permitted per file.");
                }
                headerFound = true;
                testData = "TEST".equalsIgnoreCase(codes.containsKey("2015") ? codes.get("2015").getValue() : "");
                valbean.setRecordID("Employer Information : ");
                sourceCodeValidation.setEmployerCodes(codes);
                sourceCodeValidation.validateAllEmployerFields(valbean);
            } else if (recordType.equals("3010") || recordType.equals("3015")) {
                sourceCodeValidation.setSourceCodes(codes);
                valbean.setRecordID(sourceCodeValidation.getValue("3010") + " " + sourceCodeValidation.getValue("3030")
                        + " " + sourceCodeValidation.getValue("3160") + " : ");
                sourceCodeValidation.validateAllEmployeeFields(valbean);
            } else if (recordType.equals("6010")) {
                trailerFound = true;
                valbean.setRecordID("Trailer : ");
                AttributeValidator.validate("Total number of records", "6010", value(codes, "6010"), valbean, true, null, null, ValDataTypeEnum.NUMERIC, null, 1, 10, null);
                AttributeValidator.validate("Total number of codes", "6020", value(codes, "6020"), valbean, true, null, null, ValDataTypeEnum.NUMERIC, null, 1, 15, null);
                AttributeValidator.validate("Total amount", "6030", value(codes, "6030"), valbean, true, null, null, ValDataTypeEnum.NUMERIC, ",", 1, 20, null);
            } else {
                valbean.addError("Invalid record type (%s) - a record must start with code 2010, 3010, 3015 or 6010.", recordType);
            }
            collect(valbean, showMessages);
        }

        ValidationBean endBean = new ValidationBean("");
        endBean.setLineNumber(lineNumber);
        endBean.setFileImportStatusID(fileImportStatusID);
        if (firstRecord) {
            endBean.addError("Header format failed - Header record should start with code (2010).");
        }
        if (!trailerFound) {
            endBean.addError("Trailer record (6010) not found - it must be the last record of the file.");
        }
        collect(endBean, showMessages);
    }

    /**
     * Splits a record into its codes and values. Returns null, with the error in the bean, when
     * the record is not a series of 4-digit code/value pairs closed by 9999, or holds a control or
     * pipe character. A code may occur once per record, except the directive and employment tax
     * incentive codes.
     */
    private Map<String, SourceCode> readRecord(String line, ValidationBean valbean) {
        String firstCode = line.length() >= 4 ? line.substring(0, 4) : line;
        if (Validator.hasControlCharacter(line)) {
            valbean.addError("Control Character Found On Record (%s) - Processing will not continue until character(s) is removed (ISO-8859-1).", firstCode);
            return null;
        }
        if (line.contains("|")) {
            valbean.addError("Pipe (|) Character Found On Record (%s) - Processing will not continue until character is removed.", firstCode);
            return null;
        }
        String[] elements = split(line);
        Map<String, SourceCode> codes = new HashMap<>();
        for (int i = 0; i < elements.length; i += 2) {
            String code = elements[i];
            if (!code.matches("\\d{4}")) {
                valbean.structuralError = true;
                valbean.addError("Invalid code '%s' on record (%s); Source Codes should be exactly 4 digits. Record Structure invalid.", code, firstCode);
                return null;
            }
            if (code.equals("9999")) {
                if (i != elements.length - 1) {
                    valbean.structuralError = true;
                    valbean.addError("End of Record (9999) is the last code of a record and may not be followed by any other text ['%s'].", line);
                    return null;
                }
                return codes;
            }
            if (codes.containsKey(code)) {
                // directive (3230-3234) and employment tax incentive (7002-7009) codes repeat,
                // one set per directive or month; the first value is checked
                if (!code.matches("323[0-4]|700[2-9]")) {
                    valbean.addError("Source code (%s) only permitted once per record.", code);
                }
            } else {
                codes.put(code, new SourceCode(i + 1 < elements.length ? elements[i + 1] : "", 1));
            }
        }
        valbean.structuralError = true;
        valbean.addError("End of Record (9999) not found on record (%s); every record must end with code 9999.", firstCode);
        return null;
    }

    /**
     * Splits on commas outside double quotes; the quotes are dropped and each field is trimmed.
     */
    private static String[] split(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(field.toString().trim());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString().trim());
        return fields.toArray(new String[0]);
    }

    private static String value(Map<String, SourceCode> codes, String code) {
        return codes.containsKey(code) ? codes.get(code).getValue() : "";
    }

    private void addError(ValidationBean valbean, String message, Object... args) {
        valbean.setFileImportStatusID(fileImportStatusID);
        valbean.addError(message, args);
        collect(valbean, false);
    }

    /**
     * Keeps the record's messages; in file mode they are written through the record DAO once
     * more than 500 are waiting.
     */
    private void collect(ValidationBean valbean, boolean showMessages) {
        errorCount += valbean.getErrorCount();
        warningCount += valbean.getWarningCount();
        errors.addAll(valbean.getErrors());
        warnings.addAll(valbean.getWarnings());
        if (recordDAO != null && errors.size() + warnings.size() > 500) {
            flush(showMessages);
        }
    }

    private void flush(boolean showMessages) {
        if (recordDAO != null && errors.size() + warnings.size() > 0) {
            ArrayList<RecordImportStatus> batch = new ArrayList<>(errors);
            batch.addAll(warnings);
            recordDAO.insertRecordImportStatusRecordMultiple(batch, showMessages);
            errors.clear();
            warnings.clear();
        }
    }
}
