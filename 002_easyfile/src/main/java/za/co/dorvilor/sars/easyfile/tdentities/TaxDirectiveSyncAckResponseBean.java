/*
 * Result of a sync acknowledgement: a reconciliation flag plus a GenerisBean.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class TaxDirectiveSyncAckResponseBean {
	/**
	 * Primitive boolean, so the flag reads false until setSyncSuccessfullyReconciled(true) is
	 * called.
	 */
	private boolean syncSuccessfullyReconciled;
	private GenerisBean generisBean;
	
	public boolean isSyncSuccessfullyReconciled() {
		return syncSuccessfullyReconciled;
	}
	public GenerisBean getGenerisBean() {
		return generisBean;
	}
	
	public void setSyncSuccessfullyReconciled(boolean syncSuccessfullyReconciled) {
		this.syncSuccessfullyReconciled = syncSuccessfullyReconciled;
	}
	public void setGenerisBean(GenerisBean generisBean) {
		this.generisBean = generisBean;
	}
}
