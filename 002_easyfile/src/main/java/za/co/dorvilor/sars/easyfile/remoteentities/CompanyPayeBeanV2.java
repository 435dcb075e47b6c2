/*
 * JPA entity for one company PAYE submission: submission metadata, credentials, tax year and
 * period, the employee PAYE beans (cascaded with every operation) and a lazily loaded many-to-many
 * list of canceled certificates kept in the COMPANY_CERTIFICATE_CANCELED join table. toJSON builds
 * a single-quoted, JSON-like payload, hashing the password and nesting each
 * EmployeePayeBean.toJSON. toString builds a similar text that adds ID and the canceled
 * certificates and leaves out username, password and formData. Both pass the company name through
 * escapeCompanyName and both need employeesPaye set before the call, because they iterate it
 * without a null check.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.codec.digest.DigestUtils;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Certificate;
import za.co.dorvilor.sars.easyfile.util.JSONUtil;
import za.co.dorvilor.sars.easyfile.utils.StringUtils;

@Entity
@Table
public class CompanyPayeBeanV2 {

    /**
     * The database identity column supplies this key on insert, so a new instance holds 0 until
     * the persistence provider saves it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long ID;
    private boolean validateCompressedCertificateData;
    private String easyfileSubmissionVersion;
    private String checkSum;
    /**
     * Kept as a String, not a boolean, and handed to the JSON output as it is.
     */
    private String isReSubmission;
    private String companyRefNumber;
    private long systemID;
    private String easyfileAppVersion;
    private String easyfileBuildVersion;
    private String transactionID;
    private int packetNo;// hold the packet number for this submission
    private int packetTotal;// hold the total number of packets

    /**
     * Mapped to a CLOB column so a large form payload is not held in an ordinary string column.
     */
    @Column(columnDefinition = "CLOB")
    private String formData;
    private boolean validateCertificates;
    private String username;
    /**
     * Held and persisted as given; toJSON sends only a digest of it and toString never includes
     * it.
     */
    private String password;
    private int taxYear;
    private String companyName;
    private int isPaymentRecon;
    private String fileVersion;
    /**
     * Written under the key periodNum, not period, in both toJSON and toString.
     */
    private int period;
    private long form;
    private String processStatus;

    //Canceled Certificates
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            name = "COMPANY_CERTIFICATE_CANCELED",
            joinColumns = {@JoinColumn(name = "COMPANYPAYEBEANV2_ID")},
            inverseJoinColumns = {@JoinColumn(name = "CERTIFICATE_ID")}
    )
    private List<Certificate> canceledCertificates = new ArrayList<>();

    //Employee PAYE Certificates
    @OneToMany(cascade = {CascadeType.ALL})
    private List<EmployeePayeBean> employeesPaye;

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public boolean isValidateCompressedCertificateData() {
        return validateCompressedCertificateData;
    }

    public void setValidateCompressedCertificateData(boolean validateCompressedCertificateData) {
        this.validateCompressedCertificateData = validateCompressedCertificateData;
    }

    public String getEasyfileSubmissionVersion() {
        return easyfileSubmissionVersion;
    }

    public void setEasyfileSubmissionVersion(String easyfileSubmissionVersion) {
        this.easyfileSubmissionVersion = easyfileSubmissionVersion;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public String getIsReSubmission() {
        return isReSubmission;
    }

    public void setIsReSubmission(String isReSubmission) {
        this.isReSubmission = isReSubmission;
    }

    public String getCompanyRefNumber() {
        return companyRefNumber;
    }

    public void setCompanyRefNumber(String companyRefNumber) {
        this.companyRefNumber = companyRefNumber;
    }

    public long getSystemID() {
        return systemID;
    }

    public void setSystemID(long systemID) {
        this.systemID = systemID;
    }

    public String getEasyfileAppVersion() {
        return easyfileAppVersion;
    }

    public void setEasyfileAppVersion(String easyfileAppVersion) {
        this.easyfileAppVersion = easyfileAppVersion;
    }

    public String getEasyfileBuildVersion() {
        return easyfileBuildVersion;
    }

    public void setEasyfileBuildVersion(String easyfileBuildVersion) {
        this.easyfileBuildVersion = easyfileBuildVersion;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public int getPacketNo() {
        return packetNo;
    }

    public void setPacketNo(int packetNo) {
        this.packetNo = packetNo;
    }

    public int getPacketTotal() {
        return packetTotal;
    }

    public void setPacketTotal(int packetTotal) {
        this.packetTotal = packetTotal;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public boolean isValidateCertificates() {
        return validateCertificates;
    }

    public void setValidateCertificates(boolean validateCertificates) {
        this.validateCertificates = validateCertificates;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the field itself, which has no initializer, so it is null until setEmployeesPaye is
     * called, and toJSON and toString fail on it until then.
     */
    public List<EmployeePayeBean> getEmployeesPaye() {
        return employeesPaye;
    }

    public void setEmployeesPaye(List<EmployeePayeBean> employeesPaye) {
        this.employeesPaye = employeesPaye;
    }

    public int getTaxYear() {
        return taxYear;
    }

    public void setTaxYear(int taxYear) {
        this.taxYear = taxYear;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getIsPaymentRecon() {
        return isPaymentRecon;
    }

    public void setIsPaymentRecon(int isPaymentRecon) {
        this.isPaymentRecon = isPaymentRecon;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Returns the live list rather than a copy, so changes to it change the entity's collection.
     * The field starts as an empty ArrayList, so it is null only if setCanceledCertificates was
     * given null.
     */
    public List<Certificate> grabCanceledCertificates() {
        return canceledCertificates;
    }

    public void setCanceledCertificates(List<Certificate> canceledCertificates) {
        this.canceledCertificates = canceledCertificates;
    }

    /**
     * Appends each field through JSONUtil.addNotExist in a fixed order, then the employee array,
     * then the closing brace. username is written under the key userName, and ID and the canceled
     * certificates are left out.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");

        JSONUtil.addNotExist(ret, this.validateCompressedCertificateData, "validateCompressedCertificateData");

        JSONUtil.addNotExist(ret, this.easyfileSubmissionVersion, "easyfileSubmissionVersion");

        JSONUtil.addNotExist(ret, this.checkSum, "checkSum");
        JSONUtil.addNotExist(ret, this.isReSubmission, "isReSubmission");
        JSONUtil.addNotExist(ret, this.companyRefNumber, "companyRefNumber");
        JSONUtil.addNotExist(ret, this.systemID, "systemID");
        JSONUtil.addNotExist(ret, this.easyfileAppVersion, "easyfileAppVersion");
        JSONUtil.addNotExist(ret, this.easyfileBuildVersion, "easyfileBuildVersion");
        JSONUtil.addNotExist(ret, this.transactionID, "transactionID");
        JSONUtil.addNotExist(ret, this.packetNo, "packetNo");
        JSONUtil.addNotExist(ret, this.packetTotal, "packetTotal");
        JSONUtil.addNotExist(ret, this.formData, "formData");
        JSONUtil.addNotExist(ret, this.validateCertificates, "validateCertificates");
        JSONUtil.addNotExist(ret, this.username, "userName");
        JSONUtil.addNotExist(ret, this.taxYear, "taxYear");
        // The name is escaped first because every value in this output is wrapped in single
        // quotes.
        JSONUtil.addNotExist(ret, escapeCompanyName(this.companyName), "companyName");
        JSONUtil.addNotExist(ret, this.isPaymentRecon, "isPaymentRecon");
        // Only the SHA-256 digest of the password is included, as hex. A null or blank password is
        // written as an empty string.
        JSONUtil.addNotExist(
                ret,
                StringUtils.isNotBlank(this.password) ? DigestUtils.sha256Hex(this.password) : "",
                "password"
        );
        JSONUtil.addNotExist(ret, this.fileVersion, "fileVersion");
        JSONUtil.addNotExist(ret, this.period, "periodNum");

        // The array is opened with its own leading comma and key, whatever the preceding calls
        // have written.
        ret.append(", 'employeesPaye':[");
        for (EmployeePayeBean epb : this.employeesPaye) {
            ret.append(epb.toJSON());
            // A comma follows every element except the last: with three beans at indexes 0, 1 and
            // 2, commas go after 0 and 1 only. indexOf compares with equals, which
            // EmployeePayeBean does not override, so each bean is found by identity.
            if ((this.employeesPaye.size() - 1) != this.employeesPaye.indexOf(epb)) {
                ret.append(",");
            }
        }
        ret.append("]");

        ret.append("}");

        return ret.toString();
    }

    public long getForm() {
        return form;
    }

    public void setForm(long form) {
        this.form = form;
    }

    /**
     * Replaces single quotes in the company name with double quotes so the
     * name does not break the single-quoted JSON output.
     *
     * @param companyName name of the company, may be null or blank.
     * @return the name with single quotes replaced, or the input unchanged if blank
     */
    private String escapeCompanyName(String companyName) {
        // Example: O'Neil Traders becomes O"Neil Traders. A null or blank name is returned
        // untouched, so null reaches JSONUtil as null.
        if (StringUtils.isNotBlank(companyName)) {
            return companyName.replace("'", "\"");
        }
        return companyName;
    }

    /**
     * Builds a display text in the same single-quoted form as toJSON. Unlike toJSON it starts with
     * ID, drops formData, username and password, and appends the canceled certificates.
     */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder("{");

        JSONUtil.addNotExist(ret, this.ID, "ID");
        JSONUtil.addNotExist(ret, this.validateCompressedCertificateData, "validateCompressedCertificateData");

        JSONUtil.addNotExist(ret, this.easyfileSubmissionVersion, "easyfileSubmissionVersion");

        JSONUtil.addNotExist(ret, this.checkSum, "checkSum");
        JSONUtil.addNotExist(ret, this.isReSubmission, "isReSubmission");
        JSONUtil.addNotExist(ret, this.companyRefNumber, "companyRefNumber");
        JSONUtil.addNotExist(ret, this.systemID, "systemID");
        JSONUtil.addNotExist(ret, this.easyfileAppVersion, "easyfileAppVersion");
        JSONUtil.addNotExist(ret, this.easyfileBuildVersion, "easyfileBuildVersion");
        JSONUtil.addNotExist(ret, this.transactionID, "transactionID");
        JSONUtil.addNotExist(ret, this.packetNo, "packetNo");
        JSONUtil.addNotExist(ret, this.packetTotal, "packetTotal");
        JSONUtil.addNotExist(ret, this.validateCertificates, "validateCertificates");
        JSONUtil.addNotExist(ret, this.taxYear, "taxYear");
        JSONUtil.addNotExist(ret, escapeCompanyName(this.companyName), "companyName");
        JSONUtil.addNotExist(ret, this.isPaymentRecon, "isPaymentRecon");
        JSONUtil.addNotExist(ret, this.fileVersion, "fileVersion");
        JSONUtil.addNotExist(ret, this.period, "periodNum");

        ret.append(", 'employeesPaye':[");
        for (EmployeePayeBean epb : this.employeesPaye) {
            // Uses each bean's toString, which leaves out its compressed, text and XML data,
            // rather than its toJSON.
            ret.append(epb.toString());
            if ((this.employeesPaye.size() - 1) != this.employeesPaye.indexOf(epb)) {
                ret.append(",");
            }
        }
        ret.append("]");

        // Iterating here loads the lazy canceled certificates.
        ret.append(", 'canceledCertificates':[");
        for (Certificate cert : grabCanceledCertificates()) {
            // Each canceled certificate is written as an object with its id and
            // certificateNumber3010, both as quoted strings.
            ret.append("{'certificateId':'").append(cert.getId()).append("',");
            ret.append("'certificateNumber3010':'").append(cert.getCertificateNumber3010()).append("'}");
            // Follows the same last-element rule as the employee loop, calling
            // grabCanceledCertificates again for both the size and the index.
            if ((grabCanceledCertificates().size() - 1) != grabCanceledCertificates().indexOf(cert)) {
                ret.append(",");
            }
        }
        ret.append("]");

        ret.append("}");

        return ret.toString();
    }
}
