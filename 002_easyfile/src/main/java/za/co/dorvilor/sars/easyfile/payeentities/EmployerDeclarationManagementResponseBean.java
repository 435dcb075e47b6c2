/*
 * Wraps one employer declaration reply: two status flags, a free-text futureReason, the EMP501 and
 * certificate figures, and an ApplicationInformationBean. PayeReconResponseBean keeps two of
 * these, one for the current declaration and one for the previous declaration.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ApplicationInformationBean;

public class EmployerDeclarationManagementResponseBean {

    private String futureReason;
    /**
     * Both flags start false and are set separately; nothing here ties success to
     * receivedResponse, so a caller should check each one.
     */
    private boolean success;
    private boolean receivedResponse;
    /**
     * This field is null until setEmp501WithCertificateBean is called.
     */
    private EMP501WithCertificateBean emp501WithCertificateBean;
    private ApplicationInformationBean applicationInformationBean;

    public String getFutureReason() {
        return futureReason;
    }

    public void setFutureReason(String futureReason) {
        this.futureReason = futureReason;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isReceivedResponse() {
        return receivedResponse;
    }

    public void setReceivedResponse(boolean receivedResponse) {
        this.receivedResponse = receivedResponse;
    }

    public EMP501WithCertificateBean getEmp501WithCertificateBean() {
        return emp501WithCertificateBean;
    }

    public void setEmp501WithCertificateBean(EMP501WithCertificateBean emp501WithCertificateBean) {
        this.emp501WithCertificateBean = emp501WithCertificateBean;
    }

    public ApplicationInformationBean getApplicationInformationBean() {
        return applicationInformationBean;
    }

    public void setApplicationInformationBean(ApplicationInformationBean applicationInformationBean) {
        this.applicationInformationBean = applicationInformationBean;
    }

    /**
     * Nested beans are concatenated through their own toString, so the EMP501 figures appear
     * inline, and a null nested bean prints as null.
     */
    @Override
    public String toString() {
        return "EmployerDeclarationManagementResponseBean{" +
                "futureReason='" + futureReason + '\'' +
                ", success=" + success +
                ", receivedResponse=" + receivedResponse +
                ", emp501WithCertificateBean=" + emp501WithCertificateBean +
                ", applicationInformationBean=" + applicationInformationBean +
                '}';
    }
}
