/*
 * Extends the acknowledgement request bean with the outcome of a sync acknowledgement: a
 * GenerisBean and a flag saying whether the sync was reconciled. Callers fill it through the
 * setters and read it back through the getters, and nothing here checks the values.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class AA88SyncAckResponseBean extends AA88SyncAckRequestBean {

    private GenerisBean generisBean;
    private boolean syncSuccessfullyReconciled;

    @Override
    public String toString() {
        return "AA88SyncAckResponseBean{" +
                "generisBean=" + generisBean +
                ", syncSuccessfullyReconciled=" + syncSuccessfullyReconciled +
                '}';
    }

    /* BEGIN Getters */

    public GenerisBean getGenerisBean() {
        return generisBean;
    }
    public boolean isSyncSuccessfullyReconciled() {
        return syncSuccessfullyReconciled;
    }

    /* BEGIN Setters */

    public void setGenerisBean(GenerisBean generisBean) {
        this.generisBean = generisBean;
    }
    public void setSyncSuccessfullyReconciled(boolean syncSuccessfullyReconciled) {
        this.syncSuccessfullyReconciled = syncSuccessfullyReconciled;
    }
}
