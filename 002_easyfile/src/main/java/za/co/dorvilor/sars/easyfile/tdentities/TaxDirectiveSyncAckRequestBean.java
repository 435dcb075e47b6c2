/*
 * Acknowledgement request for a tax-directive sync under one PAYE reference. It carries an
 * acknowledgement type, a minID-to-maxID bound, a record count and a list of file IDs. toJSON
 * hands each field to JSONUtil.addNotExist to assemble one JSON object string, so callers must set
 * the fields before calling it.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

import java.util.List;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

public class TaxDirectiveSyncAckRequestBean {
	private String payeRefNo;
	private List<String> fileIDs;
	private String syncAckType;//range/discreet
	private long minID;//CertificateStartID. resend all tax-directive from this ID (RANGE)
	private long maxID;//CurrentInPAYEID. Up to this ID (RANGE)
	private long count;//Num.recs on PAYE
	
	
	/**
	 * Opens with "{", passes each value together with its key name to JSONUtil.addNotExist in a
	 * fixed order, then closes with "}". The resulting text depends on how that helper writes and
	 * separates entries.
	 */
	public String toJSON() {
		StringBuilder ret = new StringBuilder("{");
		JSONUtil.addNotExist(ret, payeRefNo, "payeRefNo");
		// count, minID and maxID are primitive longs and can never be null, so an unset value
		// reaches the helper as 0.
		JSONUtil.addNotExist(ret, count, "count");
		JSONUtil.addNotExist(ret, syncAckType, "syncAckType");
		JSONUtil.addNotExist(ret, minID, "minID");
		JSONUtil.addNotExist(ret, maxID, "maxID");
		JSONUtil.addNotExist(ret, fileIDs, "fileIDs");
		ret.append("}");
		return ret.toString();
	}
	public void setPayeRefNo(String payeRefNo) {
		this.payeRefNo = payeRefNo;
	}
	public void setFileIDs(List<String> fileIDs) {
		this.fileIDs = fileIDs;
	}
	public void setSyncAckType(String syncAckType) {
		this.syncAckType = syncAckType;
	}
	public void setMinID(long minID) {
		this.minID = minID;
	}
	public void setMaxID(long maxID) {
		this.maxID = maxID;
	}
	public void setCount(long count) {
		this.count = count;
	}

	public String getPayeRefNo() {
		return payeRefNo;
	}
	public List<String> getFileIDs() {
		return fileIDs;
	}
	public String getSyncAckType() {
		return syncAckType;
	}
	public long getMinID() {
		return minID;
	}
	public long getMaxID() {
		return maxID;
	}
	public long getCount() {
		return count;
	}
	
}
