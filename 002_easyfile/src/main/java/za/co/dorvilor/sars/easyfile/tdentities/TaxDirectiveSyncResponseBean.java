/*
 * Sync response for one PAYE reference. It pairs a GenerisBean with the list of
 * TaxDirectiveRecordBean entries returned for that reference.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

import java.util.List;

import za.co.dorvilor.sars.easyfile.remoteentities.GenerisBean;

public class TaxDirectiveSyncResponseBean {
	private GenerisBean generisBean;
	private String payeRefNo;
	/**
	 * The setter stores the caller's list reference directly. Later changes the caller makes to
	 * that list therefore show through getRecords().
	 */
	private List<TaxDirectiveRecordBean> records;
	public GenerisBean getGenerisBean() {
		return generisBean;
	}
	public String getPayeRefNo() {
		return payeRefNo;
	}
	public List<TaxDirectiveRecordBean> getRecords() {
		return records;
	}
	public void setGenerisBean(GenerisBean generisBean) {
		this.generisBean = generisBean;
	}
	public void setPayeRefNo(String payeRefNo) {
		this.payeRefNo = payeRefNo;
	}
	public void setRecords(List<TaxDirectiveRecordBean> records) {
		this.records = records;
	}
	
	
}
