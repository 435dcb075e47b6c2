/*
 * Accumulates the result of an operation. It starts as a success with code 1. Each setError call
 * formats a message, appends it, increments the error count and sets the code to 0. Nothing here
 * resets the code once it is 0.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AA88ResponseBean implements Serializable {

    private static final long serialVersionUID = -8828364067850695951L;
    protected static final String ERROR = "ERROR";
    protected static final String SUCCESS = "SUCCESS";
    protected static final String SEPARATOR = "|";
    protected static final String SEPARATOR_REGEX = "\\" + SEPARATOR;
    protected static final String BLANK = "";

    private short errorCount = 0;
    private short responseCode = 1;
    private List<String> responseDescriptions = new ArrayList<>();

    public AA88ResponseBean() {
    }

    public boolean isSuccess() {
        return responseCode == 1;
    }

    public boolean containsErrors() {
        return errorCount > 0;
    }

    public short getResponseCode() {
        return responseCode;
    }

    public void setError(String strFormat, Object... other) {
        errorCount++;
        responseCode = 0;
        // Uses String.format, so a format that does not match its arguments throws an
        // IllegalFormatException. errorCount is a short, so it wraps to a negative value after
        // 32767 calls.
        responseDescriptions.add(String.format(strFormat, other));
    }

    public List<String> getResponseDescriptions() {
        return responseDescriptions;
    }

    public String getResponseSummary() {
        if (isSuccess()) {
            return SUCCESS;
        } else {

            // On failure this returns the first message with every pipe removed, so "Bad|ref"
            // becomes "Badref". It returns "ERROR" when no message was recorded.
            return responseDescriptions.isEmpty() ? ERROR : responseDescriptions.get(0).replaceAll(SEPARATOR_REGEX, "");
        }
    }


}
