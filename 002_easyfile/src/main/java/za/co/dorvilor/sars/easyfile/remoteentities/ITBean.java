/*
 * Holds one tax form record exchanged with the remote service: owner IDs, the form data and type,
 * status, tax and form years, a version byte, a case number and a list of server letter IDs. Every
 * field has a plain getter and setter except the letter IDs, whose getter rewrites each stored ID
 * rather than returning the list. The explicit serialVersionUID fixes the identifier that Java
 * serialisation checks when reading an instance back.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ITBean implements Serializable {

    private static final long serialVersionUID = 497314806810922615L;
    private Long    taxUserID;
    private Long    taxPayerID;
    private Long    ID;
    /**
     * Starts empty, so getServerLetterIDs returns an empty list until a setter call replaces it;
     * setServerLetterIDs stores the caller's list itself, not a copy.
     */
    private List<String> serverLetterIDs = new ArrayList<>();
    private String  formData;
    private String  referenceNumber;
    private String  formType;
    private String  status;
    private String  errorCode;
    private String  timeStamp;
    private Integer taxYear;
    private Integer formYear;
    private Integer returnTypeId;
    private byte    versionNum;
    private String  caseNumber;

    public ITBean() {
    }

    /**
     * Get the server letter ID's minus the 'E' attaches.
     *
     * @return list of server letters as string.
     */
    public List<String> getServerLetterIDs() {
        // A new list is built on each call, so the stored IDs are never altered and changes to the
        // result do not reach this bean.
        List<String> _serverLetterIDs = new ArrayList<>();
        // A null element, or a null list set through setServerLetterIDs, makes this loop throw
        // NullPointerException.
        for (String id : serverLetterIDs) {

            // IDs with an 'E' after at least one character go through the exponent expansion
            // below; an 'E' at index 0 falls to the else branch.
            int indexOfE = id.indexOf("E");
            if (indexOfE > 0) {

                // All characters after 'E' are read as the exponent. For "1.234E4":
                // length 4, _id "1234" has 4 digits, so "0" is appended to give "12340". For
                // "1.2345E4": _id "12345" has 5 digits and is kept as is.
                int length = Integer.parseInt(id.substring(indexOfE + 1));
                // Dropping the dot joins the digits before and after it, so "1.234" becomes
                // "1234"; a non-numeric exponent makes Integer.parseInt throw
                // NumberFormatException.
                String _id = id.substring(0, indexOfE).replace(".", "");

                // Zeros are appended until the string has length + 1 characters; one that already
                // has more is left alone.
                while (_id.length() <= length) {
                    _id = _id.concat("0");
                }
                _serverLetterIDs.add(_id);

            } else {

                // Unless... we have received the id's in non indexed format.
                int indexOfDot = id.indexOf(".");
                // A dot past index 0 ends the ID, so "123.0" yields "123"; a leading dot or no dot
                // keeps the ID unchanged.
                if (indexOfDot > 0) {

                    _serverLetterIDs.add(id.substring(0, indexOfDot));

                } else {
                    _serverLetterIDs.add(id);
                }
            }


        }
        return _serverLetterIDs;
    }

    public Long getTaxUserID() {
        return taxUserID;
    }

    public Long getTaxPayerID() {
        return taxPayerID;
    }

    public Long getID() {
        return ID;
    }

    public String getFormData() {
        return formData;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getFormType() {
        return formType;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public Integer getTaxYear() {
        return taxYear;
    }

    public Integer getFormYear() {
        return formYear;
    }

    public Integer getReturnTypeId() {
        return returnTypeId;
    }

    public byte getVersionNum() {
        return versionNum;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setTaxUserID(Long taxUserID) {
        this.taxUserID = taxUserID;
    }

    public void setTaxPayerID(Long taxPayerID) {
        this.taxPayerID = taxPayerID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setServerLetterIDs(List<String> serverLetterIDs) {
        this.serverLetterIDs = serverLetterIDs;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTaxYear(Integer taxYear) {
        this.taxYear = taxYear;
    }

    public void setFormYear(Integer formYear) {
        this.formYear = formYear;
    }

    public void setReturnTypeId(Integer returnTypeId) {
        this.returnTypeId = returnTypeId;
    }

    public void setVersionNum(byte versionNum) {
        this.versionNum = versionNum;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }
}
