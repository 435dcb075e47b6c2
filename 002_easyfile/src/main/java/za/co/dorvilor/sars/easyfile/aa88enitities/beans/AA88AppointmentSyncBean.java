/*
 * Carries the details of one appointment as a kind of AA88SyncBean. It holds a follow-up number,
 * issue, start and end-or-cancel dates, deduction and default amounts, a payment reference, a
 * cancel reason and a stop order type. It is a plain holder with setters and getters; nothing is
 * parsed or checked.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.Date;
import java.util.StringJoiner;

public class AA88AppointmentSyncBean extends AA88SyncBean {
    private static final long serialVersionUID = 3524828560299677918L;
    private String followUpNo;

    private Date issueDate;
    private Date startDate;
    private Date endCancelDate;
    /**
     * Both amounts stay as text, so no number parsing or rounding happens here, unlike the float
     * amounts in the other beans. Callers that add or compare them must parse them first.
     */
    private String deductionAmount;
    private String defaultAmount;
    private String paymentRefNo;
    private String cancelReason;
    private String stopOrderType;

    /**
     * Joins only the fields declared in this class, separated by ", ", with no class name or
     * brackets. Inherited fields do not appear, and a null field prints as, for example,
     * followUpNo=null.
     */
    @Override
    public String toString(){
        return new StringJoiner(", ")
                .add("followUpNo=" + followUpNo)
                .add("issueDate=" + issueDate)
                .add("startDate=" + startDate)
                .add("endCancelDate=" + endCancelDate)
                .add("deductionAmount=" + deductionAmount)
                .add("defaultAmount="+ defaultAmount)
                .add("paymentRefNo=" + paymentRefNo)
                .add("cancelReason=" + cancelReason)
                .add("stopOrderType=" + stopOrderType)
                .toString();
    }


    public void setFollowUpNo(String followUpNo){
        this.followUpNo = followUpNo;
    }
    public void setIssueDate(Date issueDate){
        this.issueDate = issueDate;
    }
    /**
     * The Date setters keep the caller's object, not a copy, so a later change to that Date also
     * changes this bean.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public void setEndCancelDate(Date endCancelDate) {
        this.endCancelDate = endCancelDate;
    }
    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }
    public void setDefaultAmount(String defaultAmount) {
        this.defaultAmount = defaultAmount;
    }
    public void setPaymentRefNo(String paymentRefNo) {
        this.paymentRefNo = paymentRefNo;
    }
    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
    public void setStopOrderType(String stopOrderType) {
        this.stopOrderType = stopOrderType;
    }

    public String getFollowUpNo(){
        return followUpNo;
    }
    public Date getIssueDate(){
        return issueDate;
    }
    public Date getStartDate() {
        return startDate;
    }
    public Date getEndCancelDate() {
        return endCancelDate;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public String getDefaultAmount() {
        return defaultAmount;
    }

    public String getPaymentRefNo() {
        return paymentRefNo;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getStopOrderType() {
        return stopOrderType;
    }
}
