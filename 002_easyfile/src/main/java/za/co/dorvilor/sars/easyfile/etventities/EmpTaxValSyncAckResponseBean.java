/*
 * Holds a reconciliation flag, which is false until set, and a GenerisBean, which is null until
 * set. Both are reached only through plain accessors.
 */
package za.co.dorvilor.sars.easyfile.etventities;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class EmpTaxValSyncAckResponseBean {
    private boolean      syncSuccessfullyReconciled;
    private GenerisBean  generisBean;

    public void setSyncSuccessfullyReconciled(boolean syncSuccessfullyReconciled) {
        this.syncSuccessfullyReconciled = syncSuccessfullyReconciled;
    }

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }

    public boolean isSyncSuccessfullyReconciled() {
        return syncSuccessfullyReconciled;
    }

    public GenerisBean getGenerisBean() {
        return generisBean;
    }
}
