/*
 * Carries a reply stating whether an activity is allowed for a tax reference, period, year and
 * return type, together with the echoed transaction identifiers. Besides the allowed flag and
 * activity code, it holds a reason code and description and details of the previous activity: its
 * channel, change time and version. It has no logic. Every field is filled by the setters, and
 * until then strings are null, flags are false and the version number is 0.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

import java.util.List;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class RamResponseBean {

    private String txID;
    private String msgSeqNo;

    /**
     * These have the same types as the matching fields of BulkSubmissionPrepopResponseBean, which
     * can also hold one of these beans.
     */
    private GenerisBean generisBean;
    private List<ApplicationInformationBean> applicationInformationBeans;

    /**
     * The two flags are set independently and both start false, so a bean that was never filled
     * reads as neither successful nor received.
     */
    private boolean success;
    private boolean responseReceived;

    private String taxRefNo;
    private String taxPeriod;
    private String taxYear;
    private String returnType;

    /**
     * Starts false, so an unfilled bean reads as not allowed. activityCode is a separate string
     * that this class does not link to the flag.
     */
    private boolean allowed;
    private String activityCode;

    /**
     * The code and its description are stored separately and are not checked against each other
     * here.
     */
    private String reasonDetailCode;
    private String reasonDetailDescription;

    private String previousActivityChannelId;
    /**
     * Kept as an unparsed string, so its format is whatever the setter was given.
     */
    private String previousActivityChangedDateTime;
    /**
     * Because this is an int, 0 stands both for an unset value and for a real version 0; the bean
     * cannot tell them apart.
     */
    private int previousActivityVersionNo;

    /**
     * Held as a string rather than a boolean, so any value the setter receives is kept as is.
     */
    private String etiIndicator;

    public String getTxID() {
        return txID;
    }

    public void setTxID(String txID) {
        this.txID = txID;
    }

    public String getMsgSeqNo() {
        return msgSeqNo;
    }

    public void setMsgSeqNo(String msgSeqNo) {
        this.msgSeqNo = msgSeqNo;
    }

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public List<ApplicationInformationBean> getApplicationInformationBeans() {
        return applicationInformationBeans;
    }

    public void setApplicationInformationBeans(List<ApplicationInformationBean> applicationInformationBeans) {
        this.applicationInformationBeans = applicationInformationBeans;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isResponseReceived() {
        return responseReceived;
    }

    public void setResponseReceived(boolean responseReceived) {
        this.responseReceived = responseReceived;
    }

    public String getTaxRefNo() {
        return taxRefNo;
    }

    public void setTaxRefNo(String taxRefNo) {
        this.taxRefNo = taxRefNo;
    }

    public String getTaxPeriod() {
        return taxPeriod;
    }

    public void setTaxPeriod(String taxPeriod) {
        this.taxPeriod = taxPeriod;
    }

    public String getTaxYear() {
        return taxYear;
    }

    public void setTaxYear(String taxYear) {
        this.taxYear = taxYear;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getReasonDetailCode() {
        return reasonDetailCode;
    }

    public void setReasonDetailCode(String reasonDetailCode) {
        this.reasonDetailCode = reasonDetailCode;
    }

    public String getReasonDetailDescription() {
        return reasonDetailDescription;
    }

    public void setReasonDetailDescription(String reasonDetailDescription) {
        this.reasonDetailDescription = reasonDetailDescription;
    }

    public String getPreviousActivityChannelId() {
        return previousActivityChannelId;
    }

    public void setPreviousActivityChannelId(String previousActivityChannelId) {
        this.previousActivityChannelId = previousActivityChannelId;
    }

    public String getPreviousActivityChangedDateTime() {
        return previousActivityChangedDateTime;
    }

    public void setPreviousActivityChangedDateTime(String previousActivityChangedDateTime) {
        this.previousActivityChangedDateTime = previousActivityChangedDateTime;
    }

    public int getPreviousActivityVersionNo() {
        return previousActivityVersionNo;
    }

    public void setPreviousActivityVersionNo(int previousActivityVersionNo) {
        this.previousActivityVersionNo = previousActivityVersionNo;
    }

    public String getEtiIndicator() {
        return etiIndicator;
    }

    public void setEtiIndicator(String etiIndicator) {
        this.etiIndicator = etiIndicator;
    }
}
