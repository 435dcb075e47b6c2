/*
 * Holds the status of one PAYE submission as returned by a status query: tax year, zip file name,
 * modified date, IDs, version, transaction ID, status code, whether an ETV file exists, a
 * GenerisBean with the call outcome and a list of per-employee status beans. State is only set and
 * read through plain accessors, and toString prints all of it. Numeric and boolean fields are
 * primitives, so an unset value reads as 0 or false rather than null, and a caller cannot tell
 * unset from zero.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.List;

/**
 * Bean to query the PAYE Submission status.
 */
@SuppressWarnings("unused")
public class PAYEStatusBean {

    private String                        easyfileVersion;
    private int                           taxYear;
    private String                        zipFileName;
    /**
     * modifiedDate is held as a string, not a Date, so any parsing is left to the caller.
     */
    private String                        modifiedDate;
    private long                          ID;
    private long                          companyPayeId;
    private int                           version;
    private String                        transactionID;
    private String                        statusCode;
    /**
     * The getter is named isHasETVFile, so bean tools see a property called hasETVFile.
     */
    private boolean                       hasETVFile;
    private GenerisBean                   generisBean;
    /**
     * Null until setEmployeePAYEStatusBean is called; the getter and setter pass the list
     * reference through without copying, so changes made by a caller show in this bean.
     */
    private List<EmployeePAYEStatusBean>  employeePAYEStatusBean;

    public boolean isHasETVFile() {
        return hasETVFile;
    }

    public void setHasETVFile(boolean hasETVFile) {
        this.hasETVFile = hasETVFile;
    }

    public String getEasyfileVersion() {
        return easyfileVersion;
    }

    public void setEasyfileVersion(String easyfileVersion) {
        this.easyfileVersion = easyfileVersion;
    }

    public int getTaxYear() {
        return taxYear;
    }

    public void setTaxYear(int taxYear) {
        this.taxYear = taxYear;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getCompanyPayeId() {
        return companyPayeId;
    }

    public void setCompanyPayeId(long companyPayeId) {
        this.companyPayeId = companyPayeId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public List<EmployeePAYEStatusBean> getEmployeePAYEStatusBean() {
        return employeePAYEStatusBean;
    }

    public void setEmployeePAYEStatusBean(List<EmployeePAYEStatusBean> employeePAYEStatusBean) {
        this.employeePAYEStatusBean = employeePAYEStatusBean;
    }

    @Override
    public String toString() {
        // The employee list prints through List.toString, which calls toString on each element,
        // and the GenerisBean likewise, so the output grows with the number of employees.
        return "PAYEStatusBean{" +
                "easyfileVersion='" + easyfileVersion + '\'' +
                ", taxYear=" + taxYear +
                ", zipFileName='" + zipFileName + '\'' +
                ", modifiedDate='" + modifiedDate + '\'' +
                ", ID=" + ID +
                ", companyPayeId=" + companyPayeId +
                ", version=" + version +
                ", transactionID='" + transactionID + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", hasETVFile=" + hasETVFile +
                ", generisBean=" + generisBean +
                ", employeePAYEStatusBean=" + employeePAYEStatusBean +
                '}';
    }
}
