/*
 * Carries the data for one action on an account. It records who acts (agent id and type), where
 * (branch name and code), and on what (product, sub-type, account number, and tax or PAYE
 * reference). It also holds the action code, and optionally a cancel reason, an outcome code, a
 * follow-up number, a file id, an action date and a linked AA88ResponseBean. It has no logic:
 * every method is a plain getter or setter, and the constants name the action codes.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.Date;

public class AA88ActionBean{

    /**
     * product, productSubType, id and fileId are primitives, so an instance that never had them
     * set reads 0. Callers cannot tell an unset value from a real zero.
     */
    private int product;
    private String agentId;
    private long id;
    private String agentType;
    private String accountType;
    private String branchName;

    private String outcomeCode;
    private int productSubType;
    private String branchCode;

    /**
     * The setter stores the given response object itself, so later changes made to that object are
     * also seen through this bean.
     */
    private AA88ResponseBean responseBean;
    private String taxRefNo;
    private String payeRefNo;
    private String accountNo;

    /**
     * setAction stores any string without checking it, including values outside the codes declared
     * below.
     */
    private String action;
    private String cancelReason;

    /**
     * java.util.Date is mutable, and the getter and setter both pass the same object. Changing a
     * Date after passing it to setActionDate therefore also changes the value held here.
     */
    private Date actionDate;

    private long fileId;

    private String followUpNo;

    /**
     * 1 -Simulate Deferment,
     * 2 -Simulate Stop Order,
     * 3 -Create Deferment,
     * 4 -Create Stop Order,
     * 5 -Cancel Stop Order,
     * 6 -Cancel Deferment,
     * 7 -Enquiry Stop Order,
     * 8 -Enquiry Deferment,
     * 9 -Balance,
     * A -CaptureOutcome,
     * B -Refer Stop Order To Supervisor,
     * C -Refer Deferment To Supervisor,
     * D -Mark/UnMark Replacement,
     * E -Recreate.
     */
    public static final String SIMULATE_DEFERMENT = "1";
    /**
     * The codes run "1" to "9" and then "A" to "E", fourteen in all. They are String constants, so
     * compare them with equals rather than ==, because an action string read from input is a
     * different object.
     */
    public static final String SIMULATE_STOP_ORDER = "2";
    public static final String CREATE_DEFERMENT = "3";
    public static final String CREATE_STOP_ORDER = "4";
    public static final String CANCEL_STOP_ORDER = "5";
    public static final String CANCEL_DEFERMENT = "6";
    public static final String ENQUIRY_STOP_ORDER = "7";
    public static final String ENQUIRY_DEFERMENT = "8";
    public static final String BALANCE = "9";
    public static final String CAPTURE_OUTCOME = "A";
    public static final String REFER_STOP_ORDER_TO_SUPERVISOR = "B";
    public static final String REFER_DEFERMENT_TO_SUPERVISOR = "C";
    public static final String MARK_UNMARK_REPLACEMENT = "D";
    public static final String RECREATE = "E";


    public int getProduct() {
        return product;
    }

    public String getAgentId() {
        return agentId;
    }

    public long getId() {
        return id;
    }

    public String getAgentType() {
        return agentType;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getOutcomeCode() {
        return outcomeCode;
    }

    public int getProductSubType() {
        return productSubType;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public AA88ResponseBean getResponseBean() {
        return responseBean;
    }

    public String getTaxRefNo() {
        return taxRefNo;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAction() {
        return action;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public Date getActionDate() {
        return actionDate;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFollowUpNo() {
        return followUpNo;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setOutcomeCode(String outcomeCode) {
        this.outcomeCode = outcomeCode;
    }

    public void setProductSubType(int productSubType) {
        this.productSubType = productSubType;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setResponseBean(AA88ResponseBean responseBean) {
        this.responseBean = responseBean;
    }

    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setActionDate(Date actionDate) {
        this.actionDate = actionDate;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFollowUpNo(String followUpNo) {
        this.followUpNo = followUpNo;
    }
}
