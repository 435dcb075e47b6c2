/*
 * Collects the reconciliation reply: an ApplicationInformationBean, a receivedResponse flag and
 * three lists, of payments, of EMP201 declarations and of penalties and interest. The lists are
 * stored and returned as given, so each stays null until set and its contents are shared with
 * whoever passed it in.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

import java.util.List;

import za.co.dorvilor.sars.easyfile.sars2021.entities.prepop.ApplicationInformationBean;

public class EmployerReconciliationManagementResponseBean {

    private ApplicationInformationBean applicationInformationBean;
    /**
     * EmployerPaymentBean has no toString of its own, so in this bean's toString each payment
     * appears as a class name and hash rather than its values, unlike the entries of the other two
     * lists.
     */
    private List<EmployerPaymentBean> payments;
    /**
     * This flag is false until setReceivedResponse(true) is called.
     */
    private boolean receivedResponse;
    private List<EMP201AllocationDebtBean> emp201Declarations;
    private List<EmployerPenaltiesAndInterestBean> penaltiesAndInterests;

    public List<EmployerPaymentBean> getPayments() {
        return payments;
    }

    public void setPayments(List<EmployerPaymentBean> payments) {
        this.payments = payments;
    }

    public ApplicationInformationBean getApplicationInformationBean() {
        return applicationInformationBean;
    }

    public void setApplicationInformationBean(ApplicationInformationBean applicationInformationBean) {
        this.applicationInformationBean = applicationInformationBean;
    }

    public boolean isReceivedResponse() {
        return receivedResponse;
    }

    public void setReceivedResponse(boolean receivedResponse) {
        this.receivedResponse = receivedResponse;
    }

    public List<EMP201AllocationDebtBean> getEmp201Declarations() {
        return emp201Declarations;
    }

    public void setEmp201Declarations(List<EMP201AllocationDebtBean> emp201Declarations) {
        this.emp201Declarations = emp201Declarations;
    }

    public List<EmployerPenaltiesAndInterestBean> getPenaltiesAndInterests() {
        return penaltiesAndInterests;
    }

    public void setPenaltiesAndInterests(List<EmployerPenaltiesAndInterestBean> penaltiesAndInterests) {
        this.penaltiesAndInterests = penaltiesAndInterests;
    }

    /**
     * A null list prints as null and an empty one as [].
     */
    @Override
    public String toString() {
        return "EmployerReconciliationManagementResponseBean{" +
                "applicationInformationBean=" + applicationInformationBean +
                ", payments=" + payments +
                ", receivedResponse=" + receivedResponse +
                ", emp201Declarations=" + emp201Declarations +
                ", penaltiesAndInterests=" + penaltiesAndInterests +
                '}';
    }
}
