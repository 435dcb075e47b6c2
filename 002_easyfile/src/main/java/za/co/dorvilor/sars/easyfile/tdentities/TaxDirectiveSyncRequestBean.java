package za.co.dorvilor.sars.easyfile.tdentities;

import java.util.List;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class TaxDirectiveSyncRequestBean {
	private String payeRefNo;//ID-ing the extract region in PErsonnel e.g. company
	private long certificateStartID;//starting CertificateStartValue
	private List<String> fileIDs;//all identi-tax-directives, process semantically the same as RANGE
	private int requestSize;//the PAYE to determine if bunch of tax directive should be small or not
	
	/**
	 * Keys are written in the order payeRefNo, fileIDs, certificateStartID, requestSize. Both
	 * numbers default to 0 when unset.
	 */
	public String toJSON() {
		StringBuilder ret = new StringBuilder("{");
		JSONUtil.addNotExist(ret, payeRefNo, "payeRefNo");
		JSONUtil.addNotExist(ret, fileIDs, "fileIDs");
		JSONUtil.addNotExist(ret, certificateStartID, "certificateStartID");
		JSONUtil.addNotExist(ret, requestSize, "requestSize");
		ret.append("}");
		return ret.toString();
	}
	
	public String getPayeRefNo() {
		return payeRefNo;
	}
	public long getCertificateStartID() {
		return certificateStartID;
	}

	public List<String> getFileIDs() {
		return fileIDs;
	}
	public int getRequestSize() {
		return requestSize;
	}
	
	public void setPayeRefNo(String payeRefNo) {
		this.payeRefNo = payeRefNo;
	}
	public void setCertificateStartID(long certificateStartID) {
		this.certificateStartID = certificateStartID;
	}
	/**
	 * Stores the caller's list itself. Later changes to that list show up in toJSON output.
	 */
	public void setFileIDs(List<String> fileIDs) {
		this.fileIDs = fileIDs;
	}
	public void setRequestSize(int requestSize) {
		this.requestSize = requestSize;
	}
}
