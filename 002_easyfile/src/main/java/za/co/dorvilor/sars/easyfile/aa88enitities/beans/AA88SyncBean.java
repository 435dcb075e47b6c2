/*
 * Holds one record row returned by a sync: identifiers, taxpayer name parts, a status code and
 * three amounts. AA88SyncResponseBean collects these in its records list. Instances are
 * Serializable, so they can be sent or stored as a unit. Every field is a plain value filled
 * through the setters, with no checks or derived state.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.io.Serializable;
import java.util.StringJoiner;

public class AA88SyncBean implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2148223387544235651L;
    /**
     * id and agentID are ints, so they read as 0 when unset, while the string fields read as null.
     */
    private int id;
    private int agentID;
    private String statusCode;
    private String taxType;
    private String taxRefNo;
    private String taxPayerID;
    private String fullNames;
    private String srName;
    private String initials;
    /**
     * The three amounts are kept as strings, so no parsing, rounding or currency handling happens
     * here; callers get back exactly the text that was set, or null if it never was.
     */
    private String createCancelAmount;
    private String paidAmount;
    private String amountDueEnd;

    @Override
    public String toString() {
        return new StringJoiner(", ")
                .add("id=" + id)
                .add("agentID=" + agentID)
                .add("statusCode=" + statusCode)
                .add("taxType=" + taxType)
                .add("taxRefNo=" + taxRefNo)
                .add("taxPayerID=" + taxPayerID)
                .add("fullNames=" + fullNames)
                .add("srName=" + srName)
                .add("initials=" + initials)
                .add("createCancelAmount=" + createCancelAmount)
                .add("paidAmount=" + paidAmount)
                .add("amountDueEnd=" + amountDueEnd)
                .toString();
    }

    /* BEGIN Setters */

    public void setId(int id) {
        this.id = id;
    }
    public void setAgentID(int agentID) {
        this.agentID = agentID;
    }
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }
    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }
    public void setTaxPayerID(String taxPayerID) {
        this.taxPayerID = taxPayerID;
    }
    public void setFullNames(String fullNames) {
        this.fullNames = fullNames;
    }
    public void setSrName(String srName) {
        this.srName = srName;
    }
    public void setInitials(String initials) {
        this.initials = initials;
    }
    public void setCreateCancelAmount(String createCancelAmount) {
        this.createCancelAmount = createCancelAmount;
    }
    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }
    public void setAmountDueEnd(String amountDueEnd) {
        this.amountDueEnd = amountDueEnd;
    }

    /* BEGIN Getters */

    public int getId() {
        return id;
    }
    public int getAgentID() {
        return agentID;
    }
    public String getStatusCode() {
        return statusCode;
    }
    public String getTaxType() {
        return taxType;
    }
    public String getTaxRefNo() {
        return taxRefNo;
    }
    public String getTaxPayerID() {
        return taxPayerID;
    }
    public String getFullNames() {
        return fullNames;
    }
    public String getSrName() {
        return srName;
    }
    public String getInitials() {
        return initials;
    }
    public String getCreateCancelAmount() {
        return createCancelAmount;
    }
    public String getPaidAmount() {
        return paidAmount;
    }
    public String getAmountDueEnd() {
        return amountDueEnd;
    }
}
