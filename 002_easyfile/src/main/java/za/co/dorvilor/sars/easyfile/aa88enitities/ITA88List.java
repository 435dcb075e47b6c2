/*
 * JPA entity for one stop-order record tied to a single beID. It carries employee identifiers, a
 * follow-up status, issue, cancel and default amounts, and EasyFile receipt and action indicators.
 * The table allows one row per beID and indexes the columns used for lookups, including a
 * composite it88Status plus beID index. Dates are stored as strings and amounts as floats, and
 * nothing here parses or validates them. toJSON and toString render the row, and the other members
 * are plain accessors.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

/**
 * Because beID is unique, inserting a second row with a beID already in the table fails, so
 * updating a record means loading and changing the existing row. The composite index leads with
 * it88Status, so it serves filters on status alone or on status and beID together; it88Status also
 * has an index of its own.
 */
@Entity
@Table(
        uniqueConstraints = @UniqueConstraint(name = "udx_aa88_list_beid", columnNames = { "beID" }),
        indexes = {
                @Index(name = "ita88list_idx_it88status_be_id", columnList = "it88Status, beID"),
                @Index(name = "ita88list_idx_followup_no", columnList = "followUpNo"),
                @Index(name = "ita88list_idx_it88status", columnList = "it88Status"),
                @Index(name = "ita88list_idx_issueDate", columnList = "issueDate"),
                @Index(name = "ita88list_idx_employeeIDNum", columnList = "employeeIDNum"),
                @Index(name = "ita88list_idx_employeeTaxRef", columnList = "employeeTaxRef"),
                @Index(name = "ita88list_idx_statusCode", columnList = "statusCode"),
                @Index(name = "ita88list_idx_transID", columnList = "transID")
        }
)
public class ITA88List {
    // Primitive long, so an unsaved object reports 0 until the identity value is assigned on
    // insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    // id is required for JPA, so we can find each row individually
    private long id;
    // Easyfile transaction id
    private String transID;
    // Integer field telling us which follow up we need to
    // run on this stop order.
    @Column(nullable = false)
    private int it88Status;
    // Contains string identifying what type of stop order this is.
    @Column(nullable = false)
    private String stopOrderType;
    // The paye that issued the stop order
    @Column(nullable = false)
    private String payeRef;
    // Both employee identifiers are required and each is indexed separately, so a lookup can use
    // either one.
    @Column(nullable = false)
    private String employeeIDNum;
    @Column(nullable = false)
    private String employeeTaxRef;
    // Follow up reference number
    private String followUpNo;
    // Indexed for filtering; statusDesc below holds its readable text.
    private String statusCode;
    // Describes the status code
    private String statusDesc;
    // Issue dates are free-form strings, and only issueDate is indexed. Comparisons on it are
    // textual, so any ordering depends on the format callers store.
    private String issueDate;
    private String issueStartDate;
    private String issueEndDate;

    // Amounts are primitive floats, so unset values are 0.0 rather than null and precision is
    // about seven significant digits; for example 123456.78 is held as 123456.78125.
    private float issueMonthly;
    private float amountDue;
    // Kept apart from the required payeRef above; this one is neither required nor indexed.
    private String issuePayeRef;
    // The cancel date and value are optional; cancelValue reads 0.0 when no cancel was recorded.
    private String cancelDate;
    private float cancelValue;
    // Reason for the cancel
    private String cancelReason;
    // All three default amounts are floats, so they read 0.0 until they are set and have the same
    // rounding as the issue amounts.
    private float defaultIssueAmount;
    private float defaultPaidAmount;
    private float defaultAmount;
    private String taxType;

    // Receipt indicator and date are optional strings; no value set or date format is checked
    // here.
    private String easyFileReceivedInd;
    private String easyFileReceivedDate;
    // The empty-string default is part of the column definition used for a generated schema; the
    // Java field itself still starts null on a new object.
    @Column(columnDefinition = "varchar(255) default ''")
    private String easyFileActionInd;

    // Primitive long, so a beID that was never set is saved as 0, and under the unique constraint
    // only one row can hold 0.
    @Column(nullable = false)
    private long beID;

    // Puts the fields between braces in declaration order through JSONUtil.addNotExist.
    // cancelReason and beID are not passed, so they appear only in toString. The int status and
    // the floats are passed as primitives, so unset ones go in as 0 rather than null.
    public String toJSON(){
        StringBuilder ret = new StringBuilder();
        ret.append("{");

        JSONUtil.addNotExist(ret, this.id, "id");
        JSONUtil.addNotExist(ret, this.transID, "transID");
        JSONUtil.addNotExist(ret, this.it88Status, "it88Status");
        JSONUtil.addNotExist(ret, this.stopOrderType, "stopOrderType");
        JSONUtil.addNotExist(ret, this.payeRef, "payeRef");
        JSONUtil.addNotExist(ret, this.employeeIDNum, "employeeIDNum");
        JSONUtil.addNotExist(ret, this.employeeTaxRef, "employeeTaxRef");
        JSONUtil.addNotExist(ret, this.followUpNo, "followUpNo");
        JSONUtil.addNotExist(ret, this.statusCode, "statusCode");
        JSONUtil.addNotExist(ret, this.statusDesc , "statusDesc");
        JSONUtil.addNotExist(ret, this.issueDate, "issueDate");
        JSONUtil.addNotExist(ret, this.issueStartDate, "issueStartDate");
        JSONUtil.addNotExist(ret, this.issueEndDate, "issueEndDate");
        JSONUtil.addNotExist(ret, this.issueMonthly, "issueMonthly");
        JSONUtil.addNotExist(ret, this.amountDue, "amountDue");
        JSONUtil.addNotExist(ret, this.issuePayeRef, "issuePayeRef");
        JSONUtil.addNotExist(ret, this.cancelDate, "cancelDate");
        JSONUtil.addNotExist(ret, this.cancelValue, "cancelValue");
        JSONUtil.addNotExist(ret, this.defaultIssueAmount, "defaultIssueAmount");
        JSONUtil.addNotExist(ret, this.defaultPaidAmount, "defaultPaidAmount");
        JSONUtil.addNotExist(ret, this.defaultAmount, "defaultAmount");
        JSONUtil.addNotExist(ret, this.taxType, "taxType");
        JSONUtil.addNotExist(ret, this.easyFileReceivedInd, "easyFileReceivedInd");
        JSONUtil.addNotExist(ret, this.easyFileReceivedDate, "easyFileReceivedDate");
        JSONUtil.addNotExist(ret, this.easyFileActionInd, "easyFileActionInd");

        ret.append("}");

        return ret.toString();
    }

    // Debug text with every field, including cancelReason and beID. Strings are wrapped in single
    // quotes without escaping, so a quote inside a value is printed as it is.
    @Override
    public String toString() {
        return "ITA88List{" +
                "id=" + id +
                ", transID='" + transID + '\'' +
                ", it88Status=" + it88Status +
                ", stopOrderType='" + stopOrderType + '\'' +
                ", payeRef='" + payeRef + '\'' +
                ", employeeIDNum='" + employeeIDNum + '\'' +
                ", employeeTaxRef='" + employeeTaxRef + '\'' +
                ", followUpNo='" + followUpNo + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", statusDesc='" + statusDesc + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", issueStartDate='" + issueStartDate + '\'' +
                ", issueEndDate='" + issueEndDate + '\'' +
                ", issueMonthly=" + issueMonthly +
                ", amountDue=" + amountDue +
                ", issuePayeRef='" + issuePayeRef + '\'' +
                ", cancelDate='" + cancelDate + '\'' +
                ", cancelValue=" + cancelValue +
                ", cancelReason='" + cancelReason + '\'' +
                ", defaultIssueAmount=" + defaultIssueAmount +
                ", defaultPaidAmount=" + defaultPaidAmount +
                ", defaultAmount=" + defaultAmount +
                ", taxType='" + taxType + '\'' +
                ", easyFileReceivedInd='" + easyFileReceivedInd + '\'' +
                ", easyFileReceivedDate='" + easyFileReceivedDate + '\'' +
                ", easyFileActionInd='" + easyFileActionInd + '\'' +
                ", beID=" + beID +
                '}';
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    // The status is indexed alone and together with beID, so a changed value moves the row between
    // status-based query results once it is written.
    public void setIt88Status(int it88Status) {
        this.it88Status = it88Status;
    }

    public void setStopOrderType(String stopOrderType) {
        this.stopOrderType = stopOrderType;
    }

    public void setPayeRef(String payeRef) {
        this.payeRef = payeRef;
    }

    public void setEmployeeIDNum(String employeeIDNum) {
        this.employeeIDNum = employeeIDNum;
    }

    public void setEmployeeTaxRef(String employeeTaxRef) {
        this.employeeTaxRef = employeeTaxRef;
    }

    public void setFollowUpNo(String followUpNo) {
        this.followUpNo = followUpNo;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssueStartDate(String issueStartDate) {
        this.issueStartDate = issueStartDate;
    }

    public void setIssueEndDate(String issueEndDate) {
        this.issueEndDate = issueEndDate;
    }

    // Stored as a float, so the value may come back rounded, as with the other amounts.
    public void setIssueMonthly(float issueMonthly) {
        this.issueMonthly = issueMonthly;
    }

    public void setAmountDue(float amountDue) {
        this.amountDue = amountDue;
    }

    public void setIssuePayeRef(String issuePayeRef) {
        this.issuePayeRef = issuePayeRef;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public void setCancelValue(float cancelValue) {
        this.cancelValue = cancelValue;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setDefaultIssueAmount(float defaultIssueAmount) {
        this.defaultIssueAmount = defaultIssueAmount;
    }

    public void setDefaultPaidAmount(float defaultPaidAmount) {
        this.defaultPaidAmount = defaultPaidAmount;
    }

    public void setDefaultAmount(float defaultAmount) {
        this.defaultAmount = defaultAmount;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public void setEasyFileReceivedInd(String easyFileReceivedInd) {
        this.easyFileReceivedInd = easyFileReceivedInd;
    }

    public void setEasyFileReceivedDate(String easyFileReceivedDate) {
        this.easyFileReceivedDate = easyFileReceivedDate;
    }

    // Stores the value as given; no check against known indicator values is made here.
    public void setEasyFileActionInd(String easyFileActionInd) {
        this.easyFileActionInd = easyFileActionInd;
    }

    // Setting a beID that another row already holds makes the next write fail on the unique
    // constraint.
    public void setBeID(long beID) {
        this.beID = beID;
    }

    public long getId() {
        return id;
    }

    public String getTransID() {
        return transID;
    }

    // Returns 0 for an object whose status was never set, since the field is a primitive int.
    public int getIt88Status() {
        return it88Status;
    }

    public String getStopOrderType() {
        return stopOrderType;
    }

    public String getPayeRef() {
        return payeRef;
    }

    public String getEmployeeIDNum() {
        return employeeIDNum;
    }

    public String getEmployeeTaxRef() {
        return employeeTaxRef;
    }

    public String getFollowUpNo() {
        return followUpNo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueStartDate() {
        return issueStartDate;
    }

    public String getIssueEndDate() {
        return issueEndDate;
    }

    public float getIssueMonthly() {
        return issueMonthly;
    }

    public float getAmountDue() {
        return amountDue;
    }

    public String getIssuePayeRef() {
        return issuePayeRef;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public float getCancelValue() {
        return cancelValue;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public float getDefaultIssueAmount() {
        return defaultIssueAmount;
    }

    public float getDefaultPaidAmount() {
        return defaultPaidAmount;
    }

    public float getDefaultAmount() {
        return defaultAmount;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getEasyFileReceivedInd() {
        return easyFileReceivedInd;
    }

    public String getEasyFileReceivedDate() {
        return easyFileReceivedDate;
    }

    public String getEasyFileActionInd() {
        return easyFileActionInd;
    }

    // Returns 0 when no beID was ever set, because the field is a primitive long.
    public long getBeID() {
        return beID;
    }
}
