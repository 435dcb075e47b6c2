// Stand-in for the outside PAYE validation library (za.co.ionize.paye.validators.ValidationBean),
// written from its callers in 026_validation.
package za.co.ionize.paye.validators;

import java.util.ArrayList;
import java.util.List;

import za.co.interfileps.paye.bean.RecordImportStatus;

/**
 * Collects the errors and warnings found in one record. Each message starts with the record id
 * and " : " (e.g. "Employer Information : "); warnings start with "WARNING: " before that.
 */
public class ValidationBean {

    /** Set when the record cannot be read as code/value pairs. */
    public boolean structuralError = false;

    private String recordID;
    private int lineNumber;
    private int fileImportStatusID;
    private final List<RecordImportStatus> errors = new ArrayList<>();
    private final List<RecordImportStatus> warnings = new ArrayList<>();

    public ValidationBean(String recordID) {
        this.recordID = recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setFileImportStatusID(int fileImportStatusID) {
        this.fileImportStatusID = fileImportStatusID;
    }

    /**
     * The message is a String.format pattern when args are given.
     */
    public void addError(String message, Object... args) {
        errors.add(newStatus(prefix() + format(message, args)));
    }

    public void addWarning(String message, Object... args) {
        warnings.add(newStatus("WARNING: " + prefix() + format(message, args)));
    }

    public List<RecordImportStatus> getErrors() {
        return errors;
    }

    public List<RecordImportStatus> getWarnings() {
        return warnings;
    }

    public int getErrorCount() {
        return errors.size();
    }

    public int getWarningCount() {
        return warnings.size();
    }

    public void clearErrors() {
        errors.clear();
    }

    public void clearWarnings() {
        warnings.clear();
    }

    /**
     * The record id followed by " : ", unless it is empty or already ends with a colon.
     */
    private String prefix() {
        return recordID.isEmpty() || recordID.trim().endsWith(":") ? recordID : recordID + " : ";
    }

    private RecordImportStatus newStatus(String data) {
        return new RecordImportStatus(new StringBuffer(data), lineNumber, fileImportStatusID);
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
