/*
 * Carries the result of a bulk submission prepop call: the echoed transaction and sequence
 * identifiers, the tax reference and period, status flags, a nested RamResponseBean and the
 * returned form data. It has no constructor or logic of its own. Every field starts as null or
 * false and is filled through the setters.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

import java.util.List;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class BulkSubmissionPrepopResponseBean {
    private String txID;
    private String msgSeqNo;

    private GenerisBean generisBean;
    private List<ApplicationInformationBean> applicationInformationBeans;

    /**
     * The nested RamResponseBean has its own txID, msgSeqNo, generisBean and application list.
     * Nothing in this class keeps those values in step with the ones held here.
     */
    private RamResponseBean ramResponseBean;

    private String taxRefNo;
    private String taxPeriod;

    /**
     * Both flags start false, so a bean that was never filled reads as neither received nor
     * successful. They are set independently, so one can be true while the other is false.
     */
    private boolean responseReceived;
    private boolean success;
    /**
     * Kept as a plain string, with no parsing or checking in this class.
     */
    private String formData;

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

    public RamResponseBean getRamResponseBean() {
        return ramResponseBean;
    }

    public void setRamResponseBean(RamResponseBean ramResponseBean) {
        this.ramResponseBean = ramResponseBean;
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

    public boolean isResponseReceived() {
        return responseReceived;
    }

    public void setResponseReceived(boolean responseReceived) {
        this.responseReceived = responseReceived;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }
}
