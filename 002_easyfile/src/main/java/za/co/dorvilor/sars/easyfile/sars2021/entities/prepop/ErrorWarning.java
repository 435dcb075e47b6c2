/*
 * Describes one error or warning raised against a field: its position, the field's reference and
 * path, the cause, a resolution component and, optionally, a resolution action with original and
 * replacement values. The three constructors fill progressively more of these. No constructor
 * takes newValue; it is set only through setNewValue.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

public class ErrorWarning {

    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly, bypassing the setters.
     */
    int index;
    boolean isError;
    String fieldRef;
    String fieldPath;
    String cause;
    String resolutionComp;

    /**
     * Every constructor that is not given an action sets this to 0. The no-argument constructor
     * sets it explicitly, although an int field would already be 0.
     */
    int resolutionAction;
    String originalValue;
    String newValue;


    public ErrorWarning() {
        this.resolutionAction = 0;
    }


    public ErrorWarning(int index, boolean isError, String fieldRef, String fieldPath, String cause, String resolutionComp) {
        this.index = index;
        this.isError = isError;
        this.fieldRef = fieldRef;
        this.fieldPath = fieldPath;
        this.cause = cause;
        this.resolutionComp = resolutionComp;
        this.resolutionAction = 0;
        this.originalValue = null;
        this.newValue = null;
    }

    /**
     * Adds resolutionAction and originalValue to the six-argument form. newValue still starts
     * null, so the original and new pair is complete only after setNewValue is called.
     */
    public ErrorWarning(int index, boolean isError, String fieldRef, String fieldPath, String cause, String resolutionComp, int resolutionAction, String originalValue) {
        this.index = index;
        this.isError = isError;
        this.fieldRef = fieldRef;
        this.fieldPath = fieldPath;
        this.cause = cause;
        this.resolutionComp = resolutionComp;
        this.resolutionAction = resolutionAction;
        this.originalValue = originalValue;
        this.newValue = null;
    }

    public int getIndex() {
        return index;
    }

    public boolean isError() {
        return isError;
    }

    public String getFieldRef() {
        return fieldRef;
    }

    public String getFieldPath() {
        return fieldPath;
    }

    public String getCause() {
        return cause;
    }

    public String getResolutionComp() {
        return resolutionComp;
    }

    public int getResolutionAction() {
        return resolutionAction;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The setter is named setError rather than setIsError, matching the isError getter that
     * returns this flag.
     */
    public void setError(boolean error) {
        isError = error;
    }

    public void setFieldRef(String fieldRef) {
        this.fieldRef = fieldRef;
    }

    public void setFieldPath(String fieldPath) {
        this.fieldPath = fieldPath;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setResolutionComp(String resolutionComp) {
        this.resolutionComp = resolutionComp;
    }

    public void setResolutionAction(int resolutionAction) {
        this.resolutionAction = resolutionAction;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }
}
