package za.co.dorvilor.sars.easyfile.remoteentities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import za.co.dorvilor.sars.easyfile.asa.ASABean;

/**
 * Reply of the remote service: whether it was processed, an error code and text, the transaction
 * GUID, and the forms (itBeans) or account statement (asaBean) it carries.
 */
@SuppressWarnings("unused")
public class ITAObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean processed;
    private String  errorCode;
    private String  error;
    private String  guid;
    /**
     * Starts empty, so getItBeans returns an empty list until a list is set.
     */
    private List<ITBean> itBeans = new ArrayList<>();
    private ASABean asaBean;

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

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public List<ITBean> getItBeans() {
        return itBeans;
    }

    public void setItBeans(List<ITBean> itBeans) {
        this.itBeans = itBeans;
    }

    public ASABean getAsaBean() {
        return asaBean;
    }

    public void setAsaBean(ASABean asaBean) {
        this.asaBean = asaBean;
    }

    @Override
    public String toString() {
        return "ITAObject{" +
                "processed=" + processed +
                ", errorCode='" + errorCode + '\'' +
                ", error='" + error + '\'' +
                ", guid='" + guid + '\'' +
                ", itBeans=" + itBeans +
                ", asaBean=" + asaBean +
                '}';
    }
}
