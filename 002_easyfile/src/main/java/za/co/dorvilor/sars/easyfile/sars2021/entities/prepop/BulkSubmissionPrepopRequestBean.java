/*
 * Holds the parameters of a bulk submission prepop request and renders them as a JSON object
 * string. Values come either from the nine-argument constructor or from the setters. toJSON reads
 * every field at the moment it is called, so any setter calls must come before it.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities.prepop;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class BulkSubmissionPrepopRequestBean {
    private String txID;
    private String msgSeqNo;
    /**
     * This is the only field the nine-argument constructor does not take. As an int it stays 0
     * until setId is called, and toJSON still emits that 0.
     */
    private int id;
    private String taxRefNo;
    private String taxPeriod;
    private String taxYear;
    private String certificateNo;
    private String certificateNoFrom;
    private String certificateNoTo;
    private String formType;

    public BulkSubmissionPrepopRequestBean() {
    }

    /**
     * Takes every field except id, in the same order toJSON emits them apart from id. A caller
     * that needs an id must call setId afterwards.
     */
    public BulkSubmissionPrepopRequestBean(String txID, String msgSeqNo, String taxRefNo, String taxPeriod, String taxYear, String certificateNo, String certificateNoFrom, String certificateNoTo, String formType) {
        this.txID = txID;
        this.msgSeqNo = msgSeqNo;
        this.taxRefNo = taxRefNo;
        this.taxPeriod = taxPeriod;
        this.taxYear = taxYear;
        this.certificateNo = certificateNo;
        this.certificateNoFrom = certificateNoFrom;
        this.certificateNoTo = certificateNoTo;
        this.formType = formType;
    }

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateNoFrom() {
        return certificateNoFrom;
    }

    public void setCertificateNoFrom(String certificateNoFrom) {
        this.certificateNoFrom = certificateNoFrom;
    }

    public String getCertificateNoTo() {
        return certificateNoTo;
    }

    public void setCertificateNoTo(String certificateNoTo) {
        this.certificateNoTo = certificateNoTo;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    /**
     * Writes the opening brace, then passes each of the ten fields with its JSON key to
     * JSONUtil.addNotExist in declaration order, then writes the closing brace. Separators, null
     * handling and escaping are left to JSONUtil; this method adds no commas itself. The keys are
     * string literals, so renaming a field here does not rename its key.
     */
    public String toJSON() {
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, this.txID, "txID");
        JSONUtil.addNotExist(ret, this.msgSeqNo, "msgSeqNo");
        JSONUtil.addNotExist(ret, this.id, "id");
        JSONUtil.addNotExist(ret, this.taxRefNo, "taxRefNo");
        JSONUtil.addNotExist(ret, this.taxPeriod, "taxPeriod");
        JSONUtil.addNotExist(ret, this.taxYear, "taxYear");
        JSONUtil.addNotExist(ret, this.certificateNo, "certificateNo");
        JSONUtil.addNotExist(ret, this.certificateNoFrom, "certificateNoFrom");
        JSONUtil.addNotExist(ret, this.certificateNoTo, "certificateNoTo");
        JSONUtil.addNotExist(ret, this.formType, "formType");
        ret.append("}");
        return ret.toString();
    }
}
