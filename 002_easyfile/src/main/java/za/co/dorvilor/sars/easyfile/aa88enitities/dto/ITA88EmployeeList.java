/*
 * Represents one row of an employee list read by a native query and built through the result-set
 * mapping declared on the class, which feeds the named columns into the long constructor. The
 * constructor copies each column into its field and derives the outcome text by looking up the
 * status code in a fixed static table; resolveOutcome exposes that same lookup to other callers.
 * After construction the object is a plain bean whose getters and setters each touch only their
 * own field.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.dto;

import java.util.Map;

import javax.persistence.ColumnResult;
import javax.persistence.ConstructorResult;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.SqlResultSetMapping;

/**
 * ITA88EmployeeListMapping passes columns to the constructor by position, so the order and Java
 * types listed here must match the constructor parameters exactly. For example, emp_name is the
 * second column and lands in empName only because empName is the second parameter. Adding or
 * moving a column means changing both lists together. Columns declared Double, Long or Integer
 * arrive as those wrapper types, so an SQL NULL reaches the field as null.
 */
@Entity
@SqlResultSetMapping(
    name = "ITA88EmployeeListMapping",
    classes = @ConstructorResult(
        targetClass = ITA88EmployeeList.class,
        columns = {
            @ColumnResult(name = "listID",              type = Long.class),
            @ColumnResult(name = "emp_name",            type = String.class),
            @ColumnResult(name = "emp_TaxRefNum",       type = String.class),
            @ColumnResult(name = "emp_IDNumber",        type = String.class),
            @ColumnResult(name = "statusCode",          type = String.class),
            @ColumnResult(name = "lastStatus",          type = String.class),
            @ColumnResult(name = "followUpNo",          type = String.class),
            @ColumnResult(name = "easyFileActionInd",   type = String.class),
            @ColumnResult(name = "easyFileReceivedInd", type = String.class),
            @ColumnResult(name = "stopOrderType",       type = String.class),
            @ColumnResult(name = "issueDate",           type = String.class),
            @ColumnResult(name = "issueStartDate",      type = String.class),
            @ColumnResult(name = "issueEndDate",        type = String.class),
            @ColumnResult(name = "issueMonthly",        type = Double.class),
            @ColumnResult(name = "issuePayeRef",        type = String.class),
            @ColumnResult(name = "amountDue",           type = Double.class),
            @ColumnResult(name = "it88Status",          type = Integer.class),
            @ColumnResult(name = "taxType",             type = String.class),
            @ColumnResult(name = "defaultPaidAmount",   type = Double.class),
            @ColumnResult(name = "cancelDate",          type = String.class),
            @ColumnResult(name = "cancelValue",         type = Double.class),
            @ColumnResult(name = "cancelReason",        type = String.class),
            @ColumnResult(name = "transID",             type = String.class),
            @ColumnResult(name = "beID",                type = Long.class),
            @ColumnResult(name = "employeeID",          type = Long.class)
        }
    )
)
public class ITA88EmployeeList {

    // JPA requires an identifier on an entity. The constructor fills it from listID, the first
    // mapped column.
    @Id
    private Long listID;

    private String empName;
    private String empTaxRefNum;
    private String empIDNumber;

    private String statusCode;
    // This field is not one of the mapped columns, so only the constructor or setOutcome sets it.
    private String outcome;       // resolved from statusCode
    private String lastStatus;
    private String followUpNo;
    private String easyFileActionInd;
    private String easyFileReceivedInd;
    private String stopOrderType;

    // Dates are kept as the strings the query returns; nothing here parses or reformats them.
    private String  issueDate;
    private String  issueStartDate;
    private String  issueEndDate;
    private Double  issueMonthly;
    private String  issuePayeRef;

    private Double  amountDue;
    private Integer it88Status;
    private String  taxType;
    private Double  defaultPaidAmount;

    private String  cancelDate;
    private Double  cancelValue;
    private String  cancelReason;

    private String  transID;
    private Long    beID;

    private Long employeeID;

    // Keys are compared as exact strings, so "01", "1" and "-01" are all distinct. "-1" and "-01"
    // map to different texts, and codes such as "08" or "1" have no entry. Map.ofEntries yields an
    // unmodifiable map, so the table cannot change at run time.
    private static final Map<String, String> OUTCOME_MAP = Map.ofEntries(
        Map.entry("01", "Employment confirmed"),
        Map.entry("02", "Not employed"),
        Map.entry("03", "Affordability - 3 months"),
        Map.entry("04", "Affordability - 6 months"),
        Map.entry("05", "Deceased"),
        Map.entry("06", "Insolvent"),
        Map.entry("07", "Re-Allocation"),
        Map.entry("09", "Request Affordability"),

        Map.entry("-1", "Submitted"),
        Map.entry("-2", "Payment Allocation Submitted"),

        Map.entry("-01", "Payment sent to eFiling"),
        Map.entry("-02", "Submitted - Not employed"),
        Map.entry("-03", "Submitted - Affordability 3 months"),
        Map.entry("-04", "Submitted - Affordability 6 months"),
        Map.entry("-05", "Submitted - Deceased"),
        Map.entry("-06", "Submitted - Insolvent"),
        Map.entry("-07", "Submitted - Re-Allocation"),
        Map.entry("-09", "Submitted - Affordability requested"),

        Map.entry("10", "Paid via Efiling")
    );

    // Returns the text for a known code and an empty string for any other non-null code. For
    // example, "-03" gives "Submitted - Affordability 3 months" while "3" gives "". A null code
    // throws NullPointerException instead, because a map built by Map.ofEntries rejects null
    // lookups.
    public static String resolveOutcome(String statusCode) {
        return OUTCOME_MAP.getOrDefault(statusCode, "");
    }

    // The persistence provider calls this through the result-set mapping, with arguments in the
    // same order as the declared columns. The outcome is computed once here from statusCode, so a
    // row with an unknown code gets an empty outcome rather than null.
    public ITA88EmployeeList(
        Long    listID,
        String  empName,
        String  empTaxRefNum,
        String  empIDNumber,
        String  statusCode,
        String  lastStatus,
        String  followUpNo,
        String  easyFileActionInd,
        String  easyFileReceivedInd,
        String  stopOrderType,
        String  issueDate,
        String  issueStartDate,
        String  issueEndDate,
        Double  issueMonthly,
        String  issuePayeRef,
        Double  amountDue,
        Integer it88Status,
        String  taxType,
        Double  defaultPaidAmount,
        String  cancelDate,
        Double  cancelValue,
        String  cancelReason,
        String  transID,
        Long    beID,
        Long    employeeID
    ) {
        this.empName              = empName;
        this.empTaxRefNum         = empTaxRefNum;
        this.empIDNumber          = empIDNumber;
        this.statusCode           = statusCode;
        // Reads the statusCode parameter rather than the field, so its place among the assignments
        // has no effect.
        this.outcome              = resolveOutcome(statusCode);
        this.lastStatus           = lastStatus;
        this.followUpNo           = followUpNo;
        this.easyFileActionInd    = easyFileActionInd;
        this.easyFileReceivedInd  = easyFileReceivedInd;
        this.stopOrderType        = stopOrderType;
        this.issueDate            = issueDate;
        this.issueStartDate       = issueStartDate;
        this.issueEndDate         = issueEndDate;
        this.issueMonthly         = issueMonthly;
        this.issuePayeRef         = issuePayeRef;
        this.amountDue            = amountDue;
        this.it88Status           = it88Status;
        this.taxType              = taxType;
        this.defaultPaidAmount    = defaultPaidAmount;
        this.cancelDate           = cancelDate;
        this.cancelValue          = cancelValue;
        this.cancelReason         = cancelReason;
        this.transID              = transID;
        this.beID                 = beID;
        // listID is the first parameter but is assigned near the end; the order is irrelevant
        // because each line copies one parameter into one field.
        this.listID               = listID;
        this.employeeID           = employeeID;
    }

    public Long getListID() { return listID; }
    public String getEmpName() { return empName; }
    public String getEmpTaxRefNum() { return empTaxRefNum; }
    public String getEmpIDNumber() { return empIDNumber; }
    public String getStatusCode() { return statusCode; }
    // Returns the text fixed at construction or by the last setOutcome call, not a fresh lookup of
    // the current statusCode.
    public String getOutcome() { return outcome; }
    public String getLastStatus() { return lastStatus; }
    public String getFollowUpNo() { return followUpNo; }
    public String getEasyFileActionInd() { return easyFileActionInd; }
    public String getEasyFileReceivedInd() { return easyFileReceivedInd; }
    public String getStopOrderType() { return stopOrderType; }
    public String getIssueDate() { return issueDate; }
    public String getIssueStartDate() { return issueStartDate; }
    public String getIssueEndDate() { return issueEndDate; }
    public Double getIssueMonthly() { return issueMonthly; }
    public String getIssuePayeRef() { return issuePayeRef; }
    public Double getAmountDue() { return amountDue; }
    public Integer getIt88Status() { return it88Status; }
    public String getTaxType() { return taxType; }
    public Double getDefaultPaidAmount() { return defaultPaidAmount; }
    public String getCancelDate() { return cancelDate; }
    public Double getCancelValue() { return cancelValue; }
    public String getCancelReason() { return cancelReason; }
    public String getTransID() { return transID; }
    public Long getBeID() { return beID; }
    public Long getEmployeeID() { return employeeID; }

    public void setListID(Long listID) { this.listID = listID; }
    public void setEmpName(String empName) { this.empName = empName; }
    public void setEmpTaxRefNum(String empTaxRefNum) { this.empTaxRefNum = empTaxRefNum; }
    public void setEmpIDNumber(String empIDNumber) { this.empIDNumber = empIDNumber; }
    // Changing the code here leaves outcome as it was; calling setOutcome with resolveOutcome of
    // the new code keeps the two in step.
    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
    public void setOutcome(String outcome) { this.outcome = outcome; }
    public void setLastStatus(String lastStatus) { this.lastStatus = lastStatus; }
    public void setFollowUpNo(String followUpNo) { this.followUpNo = followUpNo; }
    public void setEasyFileActionInd(String easyFileActionInd) { this.easyFileActionInd = easyFileActionInd; }
    public void setEasyFileReceivedInd(String easyFileReceivedInd) { this.easyFileReceivedInd = easyFileReceivedInd; }
    public void setStopOrderType(String stopOrderType) { this.stopOrderType = stopOrderType; }
    public void setIssueDate(String issueDate) { this.issueDate = issueDate; }
    public void setIssueStartDate(String issueStartDate) { this.issueStartDate = issueStartDate; }
    public void setIssueEndDate(String issueEndDate) { this.issueEndDate = issueEndDate; }
    public void setIssueMonthly(Double issueMonthly) { this.issueMonthly = issueMonthly; }
    public void setIssuePayeRef(String issuePayeRef) { this.issuePayeRef = issuePayeRef; }
    public void setAmountDue(Double amountDue) { this.amountDue = amountDue; }
    public void setIt88Status(Integer it88Status) { this.it88Status = it88Status; }
    public void setTaxType(String taxType) { this.taxType = taxType; }
    public void setDefaultPaidAmount(Double defaultPaidAmount) { this.defaultPaidAmount = defaultPaidAmount; }
    public void setCancelDate(String cancelDate) { this.cancelDate = cancelDate; }
    public void setCancelValue(Double cancelValue) { this.cancelValue = cancelValue; }
    public void setCancelReason(String cancelReason) { this.cancelReason = cancelReason; }
    public void setTransID(String transID) { this.transID = transID; }
    public void setBeID(Long beID) { this.beID = beID; }
    public void setEmployeeID(Long employeeID) { this.employeeID = employeeID; }

    // JPA requires a no-argument constructor on an entity. An instance made this way has every
    // field null, including outcome, which stays null rather than "" until it is set.
    public ITA88EmployeeList() {}
}
