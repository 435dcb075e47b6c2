/*
 * Holds one AA88 detail record in import layout and flattens it into a comma-separated line of
 * code/value pairs. Only fields that have content are written. Setters fill the fields, and
 * toCSVString reads them through addNotEmpty.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.csv;

public class AA88DetailImportCSV {

    private String transID;
    private String employeeNumber;
    private String issueMonthly;
    private String amountDue;
    private String cancelDate;
    private String cancelValue;
    private String amountPaid;
    private String outcome;
    private String statusCode;

    public String toCSVString() {

        StringBuilder builder = new StringBuilder();

        // The transaction ID pair is always written and is not trimmed, so an unset ID appears as
        // the text null.
        builder.append("3320,").append(transID).append(",");
        addNotEmpty(builder, "3160", employeeNumber);
        addNotEmpty(builder, "3324", issueMonthly);
        addNotEmpty(builder, "3325", amountDue);
        addNotEmpty(builder, "3330", cancelDate);
        addNotEmpty(builder, "3331", cancelValue);
        // 3340 and 3350 have no entry in AA88SourceCodes; these two codes appear only here.
        addNotEmpty(builder, "3340", amountPaid);
        addNotEmpty(builder, "3350", outcome);
        addNotEmpty(builder, "3351", statusCode);
        // With only transID "T1" and issueMonthly "  12 " set, the result is 3320,T1,3324,12,9999.
        builder.append("9999");

        return builder.toString();
    }

    /**
     * Skips null and blank values entirely, code included, and otherwise writes the trimmed value.
     * Each written pair ends with the comma that separates it from the next code.
     */
    private void addNotEmpty(StringBuilder builder, String code, String value) {
        if (value != null && !value.trim().isEmpty()) {
            builder.append(code).append(",").append(value.trim()).append(",");
        }
    }

    public String getTransID() {
        return transID;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getIssueMonthly() {
        return issueMonthly;
    }

    public String getAmountDue() {
        return amountDue;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public String getCancelValue() {
        return cancelValue;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public String getOutcome() {
        return outcome;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setIssueMonthly(String issueMonthly) {
        this.issueMonthly = issueMonthly;
    }

    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public void setCancelValue(String cancelValue) {
        this.cancelValue = cancelValue;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
