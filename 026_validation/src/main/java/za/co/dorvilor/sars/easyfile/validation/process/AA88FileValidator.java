/*
 * Validates an AA88 import CSV and reports the outcome as a status string such as "PASS", "WARN",
 * "FAIL", "FAIL_WARN" or "CSV_FAIL_FILE_STRUCTURE_ERROR". goValidation opens the file and screens
 * each line for the 9999 end marker, control characters and pipes. Lines starting "2010" are
 * parsed as the employer record and lines starting "3320" as transaction records into the shared
 * AA88SourceCodeValidation2024, whose rules fill a ValidationBean. Errors and warnings collect in
 * recordImportStatusList and are flushed through recordDAO in batches, while fileDAO moves one
 * file status row through PENDING to PASSED or FAILED. The static parseError and parseWarning
 * flags carry the outcome and are reset by the constructor.
 */
package za.co.dorvilor.sars.easyfile.validation.process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import za.co.dorvilor.sars.easyfile.utils.StringToArray;
import za.co.interfileps.paye.bean.RecordImportStatus;
import za.co.interfileps.paye.utils.FileImportUtil;
import za.co.dorvilor.sars.easyfile.localStorage.util.ImportUtil;
import za.co.interfileps.paye.utils.Validator;
import za.co.ionize.paye.dao.FileImportDAOInterface;
import za.co.ionize.paye.dao.RecordImportDAOInterface;
import za.co.ionize.paye.validators.ValidationBean;

public class AA88FileValidator {

    /**
     * Status row ID from fileDAO; any value below 1 means no row exists yet, so the next status
     * change inserts a row instead of updating one.
     */
    private int fileImportStatusID = 0;
    /**
     * Static, so every instance reads and writes the same flag. It is set by addError and by
     * several inline checks, and it decides FAIL in the final status mapping.
     */
    public static boolean parseError = false;
    public static boolean parseWarning = false;
    /**
     * Pending error and warning entries; replaced with a fresh list at the start of each run and
     * after each flush to recordDAO, so each entry is written once.
     */
    private ArrayList<RecordImportStatus> recordImportStatusList;
    private final String filename;
    private int lineNumber;
    /**
     * Opened by callToValidate only when a file name is given, read by getNextDataLine and closed
     * by cleanup; while it is null the loop sees no lines.
     */
    private BufferedReader lnr;
    /**
     * Only tested for null: when set, pending entries are flushed to recordDAO in batches and at
     * the end of the run.
     */
    private final String dbFilePath;
    private final FileImportDAOInterface fileDAO;
    private final RecordImportDAOInterface recordDAO;
    private boolean debugShowMessages = false;
    private final FileImportUtil fileImportUtil = new FileImportUtil();
    /**
     * Used only for status row timestamps; the transaction log line builds its own dash-separated
     * pattern.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    
    /**
     * Holds the employer and transaction code maps between the set calls and the validate calls in
     * the loop; the employer map persists while each 3320 line replaces the transaction map.
     */
    public AA88SourceCodeValidation2024 sourceCodeValidation = new AA88SourceCodeValidation2024();
    
    public AA88FileValidator(String csvFilename, String dbFilePath, FileImportDAOInterface fileDAO,
            RecordImportDAOInterface recordDAO) {
        this.filename = csvFilename;
        this.dbFilePath = dbFilePath;
        this.fileDAO = fileDAO;
        this.recordDAO = recordDAO;
        // Resetting the static flags here keeps an earlier run's errors from turning this file's
        // result into FAIL.
        parseError = false;
        parseWarning = false;

    }

    /**
     * Single entry point: it stores the message mode for addWarning and runs one full validation.
     * showMessages also selects the interactive reporting path, which calls the DAOs without null
     * checks.
     */
    public String goValidation(boolean showMessages, String companyNameAndPeriod) {
        debugShowMessages = showMessages;
        return callToValidate(showMessages, companyNameAndPeriod);
    }

    private String callToValidate(boolean showMessages, String companyNameAndPeriod) {
        // A fresh list per run; addError and the catch block rely on it existing.
        recordImportStatusList = new ArrayList<>();
        String retVal = null;
        try {
            if (filename != null) {
                // ISO-8859-1 maps every byte to one char, so no byte sequence fails decoding and
                // the control-character check sees the raw bytes.
                lnr = new BufferedReader(new InputStreamReader(new FileInputStream(filename), StandardCharsets.ISO_8859_1));
            }

            retVal = parseAndValidateInputFile(showMessages, companyNameAndPeriod);

            // An empty result counts as failure; null passes through unchanged.
            if (retVal != null && retVal.equalsIgnoreCase("")) {
                retVal = "FAIL";
            }
        } catch (Exception ex) {
            // Any exception, including DAO failures and index errors on short lines, records one
            // generic error, marks the file FAILED and writes the pending entries straight to
            // recordDAO regardless of dbFilePath.
            addError("Failed due to unexpected error");
            parseError = true;

            if (fileDAO != null && recordDAO != null) {
                fileDAO.updateFileImportStatus("FAILED", fileImportStatusID);
                recordDAO.insertRecordImportStatusRecordMultiple(recordImportStatusList, showMessages);
            }

            ex.printStackTrace(System.err);

            // Exceptions whose message contains this phrase, compared case-insensitively, are
            // reported as a file structure error; every other exception gives "FAIL".
            if (ex.getMessage() != null
                    && ex.getMessage().toLowerCase().contains("String index out of range".toLowerCase())) {
                retVal = "CSV_FAIL_FILE_STRUCTURE_ERROR";
                return retVal;
            } else {
                retVal = "FAIL";
                return retVal;
            }
        } finally {
            // Runs after both the normal return and the early returns in the catch, so the reader
            // is closed whenever it was opened.
            cleanup();
        }

        return retVal;
    }

    private String parseAndValidateInputFile(boolean showMessages, String companyPlusPeriod) throws IOException {
        // Read through fileImportUtil by file name, separately from lnr, so the header line is
        // also read again as the first line of the loop below.
        String firstLine = getFirstLine();

        // The header has to start with "2010". A mismatch records an error and marks
        // the file FAILED, but processing continues. With no file name the line is null and the
        // check is skipped.
        if (firstLine != null && !firstLine.trim().startsWith("2010")) {
            if (fileDAO != null) {
                if (fileImportStatusID < 1) {
                    fileImportStatusID = fileDAO.insertFileImportStatusRecord(filename, "FAILED", sdf.format(new Date()), 0);
                } else {
                    fileDAO.updateFileImportStatus("FAILED", fileImportStatusID);
                }
            }

            addError("Header format failed - Header record should start with"
                    + " code (2010).");
        }

        // A header failure has already set the row to FAILED, and this step moves it to PENDING;
        // the final mapping sets it back to FAILED because addError set parseError. With messages
        // the row is keyed by file name with last argument 0, otherwise by company and period with
        // 1.
        if (showMessages) {
            if (fileImportStatusID < 1) {
                fileImportStatusID = fileDAO.insertFileImportStatusRecord(filename, "PENDING", sdf.format(new Date()), 0);
            } else {
                fileDAO.updateFileImportStatus("PENDING", fileImportStatusID);
            }
        } else {
            // text file validation
            if (fileDAO != null) {
                
                if (fileImportStatusID < 1) {
                    fileImportStatusID = fileDAO.insertFileImportStatusRecord(companyPlusPeriod, "PENDING", sdf.format(new Date()), 1);
                } else {
                    fileDAO.updateFileImportStatus("PENDING", fileImportStatusID);
                }
            }
        }

        // lineNumber is only incremented by the out call below, which runs in message mode; in
        // text-file mode every entry carries 0.
        lineNumber = 0;
        // Counts records for ValidationBean line numbers. An employer line adds 2, once inside its
        // branch and again at the loop end; any other line adds 1.
        int totalRecordCount = 0;
        String line;

        while ((line = getNextDataLine()) != null) {
            line = line.trim();

            // Trims spaces around every comma-separated field before any check, so the 9999 test
            // and the prefix tests see the tidied line.
            line = processAA88EmployerFirstLineForUnwantedCommas(line);
               
            // Any line not ending in 9999, a blank line included, stops the run with "FAIL".
            // Returning here skips the final flush, so only the direct insert below reaches
            // recordDAO.
            if (!line.endsWith("9999")) {

                if (showMessages) {
                    recordDAO.insertRecordImportStatusRecordString("End of Record is last code of the AA88 Import record and may "
                            + "not be followed by any other character Extra text after AA88 Import EOL Marker - code 9999 ['" + line + "']",
                            lineNumber,
                            fileImportStatusID,
                            0,
                            null);
                } else {
                    if (recordDAO != null) {
                        recordDAO.insertRecordImportStatusRecordString("End of Record is last code of the AA88 Import record and may "
                                + "not be followed by any other character Extra text after AA88 Import EOL Marker - code 9999 ['" + line + "']",
                                lineNumber,
                                fileImportStatusID,
                                1,
                                null);
                    }
                }

                if (fileDAO != null) {
                    fileDAO.updateFileImportStatus("FAILED", fileImportStatusID);
                }

                addError("End of Record is last code of the AA88 Import record and may "
                        + "not be followed by any other character Extra text after AA88 Import EOL Marker - code 9999 ['" + line + "']");
                return "FAIL";
            }

            if (showMessages) {
                fileImportUtil.out(lineNumber++);
            }

            // Check for control characters in the line
            if (Validator.hasControlCharacter(line)) {
                String[] vals = line.split(",");

                if (showMessages) {
                    if (vals[0].startsWith("2010")) {
                    recordDAO.insertRecordImportStatusRecordString("Control Character Found On Company Data : " + vals[1] + " - Processing will not continue until character(s) is removed (ISO-8859-1).",
                            lineNumber,
                            fileImportStatusID,
                            0,
                            null);
                    }
                    else addError("Control Character Found On AA88 Data : \u00b7AA88 Transaction Number  : " + vals[1] + " - Processing will not continue until character(s) is removed (ISO-8859-1) [" + lineNumber + "]");

                    if (fileDAO != null) {
                        fileDAO.updateFileImportStatus("FAILED", fileImportStatusID);
                    }
                }

                addError("Control Character Found On Company Information " + vals[1] + " - Processing will not continue until character is removed (ISO-8859-1).");
            }

            // Check for pipe characters in the line
            if (line.contains("|")) {
                if (showMessages && dbFilePath != null) {
                    recordDAO.insertRecordImportStatusRecordString("Pipe (|) Character Found - Processing will not continue until character is removed.",
                            lineNumber,
                            fileImportStatusID,
                            0,
                            null);
                }

                if (fileDAO != null) {
                    fileDAO.updateFileImportStatus("FAILED", fileImportStatusID);
                }

                addError("Pipe (|) Character Found - Processing will not continue until character is removed.");
                return "FAIL";
            }                    

            // quotes around empty strings are reduced to empty fields
            if (line.contains(",\"\",")) {
                line = line.replaceAll(",\"\",", ",,");
            }
         
            // Split on commas with the double quote passed as the quote character; these elements,
            // not the raw line, feed AA88StringProcessor for both record types.
            String[] elements = StringToArray.convert(line, ",", "\"");
                // A line starting with neither 2010 nor 3320 sets parseError without a message of
                // its own. Only its 3350 and 3351 values are checked, and they are read from the
                // raw line by getCode. Its flush threshold is 500, not the 400 used below.
                if (!line.startsWith("2010") && !line.startsWith("3320") ) {
                    parseError = true;
                    if (recordImportStatusList.size() > 500 && dbFilePath != null) {
                        recordDAO.insertRecordImportStatusRecordMultiple(recordImportStatusList, showMessages);
                        recordImportStatusList = new ArrayList<>();
                    }
                            
                // These lists are local to this branch. The 3351 list here differs from the one
                // validateAA88TransactionStatusCode3351 accepts: for example, "3" passes here but
                // "02" does not.
                String[] outcomeCodes = {"01", "02", "05", "06", "08"};
                String[] statusCodes = {"2", "3", "4", "7", "9", "10"};
                String statusCodeKey = "3350";
                String aa88StatusKey = "3351";
                String statusCode = "";
                String AA88Status = "";
                // Example: for the line X,3350,"01",3351,2,9999 getCode yields "01" and "2", and
                // both are accepted; a missing key yields null and an error.
                statusCode = getCode(line, statusCodeKey);
                AA88Status = getCode(line, aa88StatusKey);
                
                if(line.equals("")) {
                       System.err.println("Extra Carriage Return at the end of the previous line.");
                    }

                if (statusCode != null && isValidCode(statusCode, outcomeCodes)) {
                System.out.println("Value for key " + statusCodeKey + " is: " + statusCode);
                    } else {
                 addError("Value for code 3350 is invalid");
                    }

        // Check the value for the key "3351"
                if (AA88Status != null && isValidCode(AA88Status, statusCodes)) {
                System.out.println("Value for key " + aa88StatusKey + " is: " + AA88Status);
                        }
                    else {
                        addError("Value for code 3351 is invalid");
                        }
                    }

                if (line.startsWith("2010")) {
                    // EMPLOYER RECORD
                    totalRecordCount++;
                    boolean record2010Ok = true;
                    
                    // check if there is trailing text after the EOL marker in the employer record
                    String restOfLine = line.substring(line.lastIndexOf("9999") + 4);
                    if (!restOfLine.isEmpty()) {
                         addError("Extra text after Employer EOL Marker - code 9999");
                    }  
                    
                    ValidationBean valbean = new ValidationBean("");
                    valbean.setLineNumber(totalRecordCount); // order in which the line appears in the CSV file
                    valbean.setRecordID("Employer Information : ");        
                    valbean.setFileImportStatusID(fileImportStatusID);
                    // Builds the employer code map with the employer flag set to true and stores
                    // it in the shared validator, where validateAllEmployerFields and getEmpValue
                    // read it.
                    sourceCodeValidation.setEmployerCodes(AA88StringProcessor.convertSourceCodesFromString(elements, valbean, true));

                    if (valbean.structuralError) {
                        // treat this as a fatal error, we cannot continue processing - NOTE: MUST BE THIS WAY FOR CORRECT LINE COUNT REPORTING.
                        parseError = true;
                        recordImportStatusList.addAll(valbean.getErrors());
                        recordImportStatusList.addAll(valbean.getWarnings());

                        // Leaves the loop, so later lines are never read; the pending entries are
                        // still flushed and the result is "FAIL" or "FAIL_WARN".
                        break;
                    }

                    // run employer related validations
                    valbean = sourceCodeValidation.validateAllEmployerFields(valbean);

                    // Errors are moved into the list and cleared from the bean so they are not
                    // added twice; only an error-free employer record prints the reference marker
                    // below.
                    if (valbean.getErrorCount() > 0) {
                        record2010Ok = false;
                        parseError = true;
                        recordImportStatusList.addAll(valbean.getErrors());
                        valbean.clearErrors();
                    }

                    if (valbean.getWarningCount() > 0) {
                        parseWarning = true;
                        recordImportStatusList.addAll(valbean.getWarnings());
                    }
                    
                    if (record2010Ok) {
                        // Writes the 2020 value to standard output wrapped in a tag pair; an
                        // absent code gives empty content, since getEmpValue returns an empty
                        // string.
                        System.out.println("<CSV_Validation_OK_Return_Ref>" + sourceCodeValidation.getEmpValue("2020") + "</CSV_Validation_OK_Return_Ref>");
                    }
                    
                    if (recordImportStatusList.size() > 400 && dbFilePath != null) {
                        recordDAO.insertRecordImportStatusRecordMultiple(recordImportStatusList, showMessages);
                        recordImportStatusList = new ArrayList<RecordImportStatus>();
                    }
          
            } else if (line.startsWith("3320")) {
                    // AA88 TRANSACTION RECORD
                    ValidationBean valbean = new ValidationBean("");
                    valbean.setFileImportStatusID(fileImportStatusID);
                    // Trace: after one employer line totalRecordCount is 2, so the first
                    // transaction gets 3 and the next gets 4.
                    valbean.setLineNumber(totalRecordCount + 1); // need to add 1 to close the structural error gap between this count and the employer (master) count
                    // Each transaction line replaces the previous map, so getValue reads the
                    // current record's codes.
                    sourceCodeValidation.setAa88SourceCodes(AA88StringProcessor.convertSourceCodesFromString(elements, valbean, false));
                    
                    if (valbean.structuralError) {
                        // treat this as a fatal error, we cannot continue processing - NOTE: MUST BE THIS WAY FOR CORRECT LINE COUNT REPORTING.
                        parseError = true;
                        recordImportStatusList.addAll(valbean.getErrors());
                        recordImportStatusList.addAll(valbean.getWarnings());

                        break;
                    }
                    
                    // The record ID joins the transaction number and the employee number with a
                    // space, e.g. "T12 E7"; missing codes give empty parts.
                    valbean.setRecordID(sourceCodeValidation.getValue("3320") + " " + sourceCodeValidation.getValue("3160"));
                    
                    // run AA88 related validations
                    valbean = sourceCodeValidation.validateAA88Fields(valbean);

                    // Log the imported transaction
                    String transaction3320 = sourceCodeValidation.getValue("3320");
                    String transactionTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    // Written before the error check, so a transaction with errors is still logged
                    // as imported. getValue returns "" for a missing code, so this check only
                    // skips when the stored value itself is null; recordDAO is used without a null
                    // check.
                    if (transaction3320 != null) {
                         recordDAO.insertRecordImportStatusRecordString(transactionTimeStamp + " - Transaction " + transaction3320 + " imported successfully.",
                                        lineNumber,
                                        fileImportStatusID,
                                        0,
                                        null);
                    }

                    if (valbean.getErrorCount() > 0) {
                        parseError = true;
                        recordImportStatusList.addAll(valbean.getErrors());
                        valbean.clearErrors();
                    }
                    
                    if (valbean.getWarningCount() > 0) {
                        parseWarning = true;
                        recordImportStatusList.addAll(valbean.getWarnings());
                        valbean.clearWarnings();
                    }
                }         
            // Flushes whenever more than 400 entries are pending, which keeps the list from
            // growing without limit on long files.
            if (recordImportStatusList.size() > 400 && dbFilePath != null) {
                recordDAO.insertRecordImportStatusRecordMultiple(recordImportStatusList, showMessages);
                recordImportStatusList = new ArrayList<RecordImportStatus>();
                
            }
            // Second increment for employer lines; see totalRecordCount above.
            totalRecordCount++;
            
            
        }    
        
        // if any data still left in the record status list then send it off and tidy up.
        if (recordImportStatusList.size() > 0 && dbFilePath != null) {
            recordDAO.insertRecordImportStatusRecordMultiple(recordImportStatusList, showMessages);
            recordImportStatusList = new ArrayList<RecordImportStatus>();
        }
        
        // reset file status according to nature of errors or warnings found
        String returnVal = null;
        // Example: errors plus warnings give "FAIL_WARN" and a FAILED row; warnings alone give
        // "WARN" and leave the row at PENDING; neither gives "PASS" and a PASSED row.
        if (parseError) {
            returnVal = "FAIL";

            if (parseWarning) {
                returnVal += "_WARN";
            }

            if (fileDAO != null) {
                fileDAO.updateFileImportStatus("FAILED", fileImportStatusID);
            }
        } else {
            // Warnings only
            if (parseWarning) {
                returnVal = "WARN";
            } else {
                // validation passed
                returnVal = "PASS";

                if (fileDAO != null) {
                    fileDAO.updateFileImportStatus("PASSED", fileImportStatusID);
                }
            }
        }

        if (showMessages) {
            System.out.println("<CSV_Validation_OK>" + filename + "</CSV_Validation_OK>");
        }

        try {
            // A 50 ms pause before returning; an interrupt ends the pause early and is otherwise
            // ignored.
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }

        if (ImportUtil.isNullOrEmpty(returnVal) && !parseError) {
            returnVal = "PASS";
        }

        return returnVal;
    }

    /**
     * Records a warning against the current line and status ID, and echoes it when goValidation
     * asked for messages.
     */
    private void addWarning(StringBuffer msg) {
        parseWarning = true;
        recordImportStatusList.add(new RecordImportStatus(msg, lineNumber, fileImportStatusID));

        if (debugShowMessages) {
            System.out.println(msg);
        }
    }

    private void addError(String msg) {
        addError(new StringBuffer(msg));
    }

    /**
     * Entries use the current lineNumber, which stays 0 throughout text-file mode.
     */
    private void addError(StringBuffer msg) {
        parseError = true;
        recordImportStatusList.add(new RecordImportStatus(msg, lineNumber, fileImportStatusID));
    }

    /**
     * A close failure is only printed, so it never changes the result.
     */
    private void cleanup() {
        try {
            if (lnr != null) {
                lnr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This returns the first line of the input file
     */
    private String getFirstLine() {
        if (filename != null) {
            return fileImportUtil.readFirstLine(filename);
        }

        return null;
    }

    /**
     * This returns the next data line of the input file
     */
    private String getNextDataLine() {
        // A read failure is treated as end of input, so the loop ends and the status is decided
        // from what was read.
        if (lnr != null) {
            try {
                return lnr.readLine();
            } catch (IOException ioex) {
                return null;
            }
            
        }

        return null;
    }
    
    /**
     * Example: "a , b ,," splits into "a " and " b " because String.split drops trailing empty
     * strings, and it rejoins as "a,b", so trailing empty fields vanish. Commas inside quotes are
     * split and trimmed as well.
     */
    public static String processAA88EmployerFirstLineForUnwantedCommas(String line) {
        List<String> aa88EmployerFirstLine = Arrays.stream(line.split(","))
        .map(String::trim)
        .collect(Collectors.toList());

                return String.join(",", aa88EmployerFirstLine);
    }
    
  
   /**
    * Returns the field after the first field equal to code, with quotes removed and trimmed. It
    * returns null for a blank line, a missing code, or a code in the last field. The split ignores
    * quoting, so a quoted value containing a comma yields only its first part.
    */
   private static String getCode(String headerLine, String code) {
        if (headerLine == null || headerLine.trim().isEmpty()) {
            return null;
        }

        String[] array = headerLine.split(",");

        for (int x = 0; x < array.length; x++) {
            if (array[x].equals(code)) {
                if (array.length > x + 1) {
                    return array[x + 1].replaceAll("\"", "").trim();
                }
            }
        }
        return null;
    }
   
    
    /**
     * Exact, case-sensitive match: "1" fails against "01", and a null code returns false.
     */
    public static boolean isValidCode(String code, String[] validCodes) {
        for (String validCode : validCodes) {
            if (validCode.equals(code)) {
                return true;
            }
        }
        return false;
    }
    
}
