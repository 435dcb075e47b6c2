/*
 * JPA entity recording one status result for an employee PAYE certificate: the company reference,
 * form type, status code and description, and the field name and value that the status concerns.
 * Every column except the generated id has a plain getter and setter. The id has neither, so code
 * outside the persistence provider cannot read or set the key, and toString prints every field
 * except id.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class EmployeePAYEStatusBean {

    /**
     * The database identity column fills this on insert. Because it has no accessor, only the
     * persistence provider writes it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    /**
     * A caller-supplied status identifier, separate from the generated primary key id.
     */
    private long payeStatusID;
    private String companyRefNum;
    private String formType;
    private String statusDescription;
    private String fieldName;
    private String employeePAYECertNumber;
    private String fieldValue;
    private String statusCode;

    public long getPayeStatusID() {
        return payeStatusID;
    }

    public void setPayeStatusID(long payeStatusID) {
        this.payeStatusID = payeStatusID;
    }

    public String getCompanyRefNum() {
        return companyRefNum;
    }

    public void setCompanyRefNum(String companyRefNum) {
        this.companyRefNum = companyRefNum;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getEmployeePAYECertNumber() {
        return employeePAYECertNumber;
    }

    public void setEmployeePAYECertNumber(String employeePAYECertNumber) {
        this.employeePAYECertNumber = employeePAYECertNumber;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Each String field is wrapped in single quotes, so a null field prints as the word null
     * inside them, for example fieldName='null', while payeStatusID prints as a bare number.
     */
    @Override
    public String toString() {
        return "EmployeePAYEStatusBean{" +
                "payeStatusID=" + payeStatusID +
                ", companyRefNum='" + companyRefNum + '\'' +
                ", formType='" + formType + '\'' +
                ", statusDescription='" + statusDescription + '\'' +
                ", fieldName='" + fieldName + '\'' +
                ", employeePAYECertNumber='" + employeePAYECertNumber + '\'' +
                ", fieldValue='" + fieldValue + '\'' +
                ", statusCode='" + statusCode + '\'' +
                '}';
    }
}
