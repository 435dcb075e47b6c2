/*
 * Bundles everything returned for a paye reconciliation: a GenerisBean, the employer declaration
 * reply for the current period, a second reply of the same type for the previous period, and the
 * reconciliation reply. Each part is set on its own and may stay null, so code reading this bean
 * must check every getter's result before use.
 */
package za.co.dorvilor.sars.easyfile.payeentities;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class PayeReconResponseBean {

    private GenerisBean generisBean;
    private EmployerDeclarationManagementResponseBean employerDeclarationManagementResponseBean;
    /**
     * It has the same type as the current declaration reply, so it carries its own success and
     * receivedResponse flags, which are independent of the current reply's flags.
     */
    private EmployerDeclarationManagementResponseBean previousEmployerDeclarationManagementResponseBean;
    private EmployerReconciliationManagementResponseBean employerReconciliationManagementResponseBean;

    public GenerisBean getGenerisBean() {
        return generisBean;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public EmployerDeclarationManagementResponseBean getEmployerDeclarationManagementResponseBean() {
        return employerDeclarationManagementResponseBean;
    }

    public void setEmployerDeclarationManagementResponseBean(EmployerDeclarationManagementResponseBean employerDeclarationManagementResponseBean) {
        this.employerDeclarationManagementResponseBean = employerDeclarationManagementResponseBean;
    }

    public EmployerDeclarationManagementResponseBean getPreviousEmployerDeclarationManagementResponseBean() {
        return previousEmployerDeclarationManagementResponseBean;
    }

    public void setPreviousEmployerDeclarationManagementResponseBean(EmployerDeclarationManagementResponseBean previousEmployerDeclarationManagementResponseBean) {
        this.previousEmployerDeclarationManagementResponseBean = previousEmployerDeclarationManagementResponseBean;
    }

    public EmployerReconciliationManagementResponseBean getEmployerReconciliationManagementResponseBean() {
        return employerReconciliationManagementResponseBean;
    }

    public void setEmployerReconciliationManagementResponseBean(EmployerReconciliationManagementResponseBean employerReconciliationManagementResponseBean) {
        this.employerReconciliationManagementResponseBean = employerReconciliationManagementResponseBean;
    }

    /**
     * Concatenates the four nested beans through their own toString, so the output nests the
     * declaration and reconciliation details. Any unset part prints as null, and payments inside
     * the reconciliation reply appear as a class name and hash.
     */
    @Override
    public String toString() {
        return "PayeReconResponseBean{" +
                "generisBean=" + generisBean +
                ", employerDeclarationManagementResponseBean=" + employerDeclarationManagementResponseBean +
                ", previousEmployerDeclarationManagementResponseBean=" + previousEmployerDeclarationManagementResponseBean +
                ", employerReconciliationManagementResponseBean=" + employerReconciliationManagementResponseBean +
                '}';
    }
}
