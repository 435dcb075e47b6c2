/*
 * Holds one AA88 detail record as text fields and flattens it into a single comma-separated line
 * of code/value pairs. Setters fill the fields and toCSVString reads all of them. The codes
 * written are the same numbers listed in AA88SourceCodes for the matching field names.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.csv;

public class AA88DetailExportCSV {

    /**
     * Every field stays a String and is written exactly as set, with no parsing, trimming or
     * format checks.
     */
    private String transID;
    private String surnameOrTradingName;
    private String firstTwoNames;
    private String identityNumber;
    private String passportNumber;
    private String taxRefNum;
    private String employeeNumber;
    private String issueDate;
    private String startDate;
    private String endDate;
    private String issueMonthly;
    private String amountDue;
    private String issuePayeRef;
    private String cancelDate;
    private String cancelValue;
    private String cancelReason;
    private String statusCode;

    /**
     * Writes all seventeen pairs in a fixed order whether or not a field is set, so a consumer can
     * rely on position. Unlike the import record, no field is skipped.
     */
    public String toCSVString() {

        StringBuilder builder = new StringBuilder();

        // The transaction ID pair comes first and the 9999 end marker comes last. StringBuilder
        // appends a null field as the text null, so a record with only transID "T1" set becomes
        // 3320,T1,3030,null,3040,null,... through 3351,null,9999.
        builder.append("3320,").append(transID).append(",");
        // Values are not quoted or escaped, so a name containing a comma would shift every later
        // code/value pair by one column.
        builder.append("3030").append(",").append(surnameOrTradingName).append(",");
        builder.append("3040").append(",").append(firstTwoNames).append(",");
        builder.append("3060").append(",").append(identityNumber).append(",");
        builder.append("3070").append(",").append(passportNumber).append(",");
        builder.append("3100").append(",").append(taxRefNum).append(",");
        builder.append("3160").append(",").append(employeeNumber).append(",");
        // Dates go out in whatever text form the caller set; no date format is applied here.
        builder.append("3321").append(",").append(issueDate).append(",");
        builder.append("3322").append(",").append(startDate).append(",");
        builder.append("3323").append(",").append(endDate).append(",");
        builder.append("3324").append(",").append(issueMonthly).append(",");
        // Amounts are also copied as text, so any decimal or currency format must be applied
        // before the setter is called.
        builder.append("3325").append(",").append(amountDue).append(",");
        builder.append("3326").append(",").append(issuePayeRef).append(",");
        // The cancellation trio 3330, 3331 and 3332 is always written; when those fields are
        // unset, it carries null.
        builder.append("3330").append(",").append(cancelDate).append(",");
        builder.append("3331").append(",").append(cancelValue).append(",");
        builder.append("3332").append(",").append(cancelReason).append(",");
        builder.append("3351").append(",").append(statusCode).append(",");
        // The end marker has no trailing comma, so the line never ends with an empty column.
        builder.append("9999");

        return builder.toString();
    }

    public String getTransID() {
        return transID;
    }

    public String getSurnameOrTradingName() {
        return surnameOrTradingName;
    }

    public String getFirstTwoNames() {
        return firstTwoNames;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public String getTaxRefNum() {
        return taxRefNum;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIssueMonthly() {
        return issueMonthly;
    }

    public String getAmountDue() {
        return amountDue;
    }

    public String getIssuePayeRef() {
        return issuePayeRef;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public String getCancelValue() {
        return cancelValue;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public void setSurnameOrTradingName(String surnameOrTradingName) {
        this.surnameOrTradingName = surnameOrTradingName;
    }

    public void setFirstTwoNames(String firstTwoNames) {
        this.firstTwoNames = firstTwoNames;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public void setTaxRefNum(String taxRefNum) {
        this.taxRefNum = taxRefNum;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIssueMonthly(String issueMonthly) {
        this.issueMonthly = issueMonthly;
    }

    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }

    public void setIssuePayeRef(String issuePayeRef) {
        this.issuePayeRef = issuePayeRef;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public void setCancelValue(String cancelValue) {
        this.cancelValue = cancelValue;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
