// Stand-in for the outside PAYE validation library (za.co.interfileps.paye.bean.RecordImportStatus),
// written from its callers in 026_validation.
package za.co.interfileps.paye.bean;

/**
 * One error or warning message found while validating, with the line it was found on and the
 * file import status it belongs to.
 */
public class RecordImportStatus {

    private final String data;
    private final int lineNumber;
    private final int fileImportStatusID;

    public RecordImportStatus(StringBuffer data, int lineNumber, int fileImportStatusID) {
        this.data = data.toString();
        this.lineNumber = lineNumber;
        this.fileImportStatusID = fileImportStatusID;
    }

    public String getData() {
        return data;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getFileImportStatusID() {
        return fileImportStatusID;
    }
}
