/*
 * Holds one row of PAYE submission history: company name, PAYE reference, modify date, tax year,
 * period number, transaction ID and a GenerisBean with the outcome of the call. All values besides
 * the GenerisBean are strings set and read through plain accessors, and there is no toString
 * override, so printing an instance shows only the class name and hash code.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

@SuppressWarnings("unused")
public class PAYESubmissionHistoryBean {

    private String companyName;
    private String payeReference;
    private String modifyDate;
    /**
     * taxYear is a String here, while PAYEStatusBean keeps its tax year as an int, so comparing
     * the two needs a conversion.
     */
    private String taxYear;
    private String periodNum;
    private String transactionId;
    private GenerisBean generisBean;

    public PAYESubmissionHistoryBean() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPayeReference() {
        return payeReference;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getTaxYear() {
        return taxYear;
    }

    public String getPeriodNum() {
        return periodNum;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPayeReference(String payeReference) {
        this.payeReference = payeReference;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setTaxYear(String taxYear) {
        this.taxYear = taxYear;
    }

    public void setPeriodNum(String periodNum) {
        this.periodNum = periodNum;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }
}
