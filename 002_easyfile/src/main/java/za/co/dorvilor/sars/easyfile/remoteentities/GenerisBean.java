/*
 * Carries the outcome of a remote call: a processed flag plus an error code, message and stack
 * trace, all set and read through plain accessors. LoginResponseBean, PAYEStatusBean,
 * PAYESubmissionHistoryBean, ProfileSyncResponseBean and SupportingDocumentResponseBean each hold
 * one of these, so their callers read success or failure from it. It implements Serializable, and
 * none of its fields is transient, so default serialisation writes all of them.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GenerisBean implements Serializable {

    /**
     * Boolean.FALSE is unboxed to false, so a new instance reports not processed until
     * setProcessed(true) is called.
     */
    private boolean processed = Boolean.FALSE;
    private String  errorCode;
    private String  errorMessage;
    private String  stackTrace;
    @Deprecated
    private String  txID;
    @Deprecated
    private String  msgSeqNo;

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    @Deprecated
    public String getTxID() {
        return txID;
    }

    @Deprecated
    public void setTxID(String txID) {
        this.txID = txID;
    }

    @Deprecated
    public String getMsgSeqNo() {
        return msgSeqNo;
    }

    @Deprecated
    public void setMsgSeqNo(String msgSeqNo) {
        this.msgSeqNo = msgSeqNo;
    }

    @Override
    public String toString() {
        // Prints every field, the stack trace included, so the text can be long; null fields
        // appear as the word null.
        return "GenerisBean{" +
                "processed=" + processed +
                ", errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", stackTrace='" + stackTrace + '\'' +
                ", txID='" + txID + '\'' +
                ", msgSeqNo='" + msgSeqNo + '\'' +
                '}';
    }
}
