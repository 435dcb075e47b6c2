package za.co.dorvilor.sars.easyfile.wrappers;

import za.co.dorvilor.sars.easyfile.dto.PAYEDto;

/**
 * Reply of the PAYE reconciliation: the reconciliation figures, with the code and description the
 * tax authority returned, or an error code and message when the request failed (data then stays
 * null).
 */
public class PAYEResponseWrapper {

    private PAYEDto data;
    private String errorCode;
    private String errorMessage;

    public PAYEDto getData() {
        return data;
    }

    public void setData(PAYEDto data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
