/*
 * Holds the fields of one sync acknowledgement: an agent ID, payeRefNo, a sync type and an ack
 * type, an ID range with a record count, and three BigDecimal totals. Values are stored and
 * returned as given with no checks. The ID range and the count are not tied to each other here,
 * and totals that are never set stay null.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.math.BigDecimal;

public class AA88SyncAckRequestBean {
	private long agentID;
	private String payeRefNo;
	private AA88SyncType syncType;
	private String syncAckType;
	private long minID;
	private long maxID;
	private long count;
	/**
	 * The totals are BigDecimal, unlike the float amounts in the other beans, so they keep their
	 * exact decimal form.
	 */
	private BigDecimal sumCreateCancelAmount;
	private BigDecimal sumPaidAmount;
	private BigDecimal sumAmountDueEnd;

	/**
	 * The BigDecimal totals are wrapped in quotes and print as 'null' when unset. The long fields
	 * print 0 when unset.
	 */
	@Override
	public String toString() {
		return "AA88SyncAckRequestBean{" +
				"agentID=" + agentID +
				", payeRefNo='" + payeRefNo + '\'' +
				", syncType=" + syncType +
				", syncAckType='" + syncAckType + '\'' +
				", minID=" + minID +
				", maxID=" + maxID +
				", count=" + count +
				", sumCreateCancelAmount='" + sumCreateCancelAmount + '\'' +
				", sumPaidAmount='" + sumPaidAmount + '\'' +
				", sumAmountDueEnd='" + sumAmountDueEnd + '\'' +
				'}';
	}

	public long getAgentID() {
		return agentID;
	}

	public String getPayeRefNo() {
		return payeRefNo;
	}

	public AA88SyncType getSyncType() {
		return syncType;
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

	public BigDecimal getSumCreateCancelAmount() {
		return sumCreateCancelAmount;
	}

	public BigDecimal getSumPaidAmount() {
		return sumPaidAmount;
	}

	public BigDecimal getSumAmountDueEnd() {
		return sumAmountDueEnd;
	}

	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	public void setPayeRefNo(String payeRefNo) {
		this.payeRefNo = payeRefNo;
	}

	public void setSyncType(AA88SyncType syncType) {
		this.syncType = syncType;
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

	public void setSumCreateCancelAmount(BigDecimal sumCreateCancelAmount) {
		this.sumCreateCancelAmount = sumCreateCancelAmount;
	}

	public void setSumPaidAmount(BigDecimal sumPaidAmount) {
		this.sumPaidAmount = sumPaidAmount;
	}

	public void setSumAmountDueEnd(BigDecimal sumAmountDueEnd) {
		this.sumAmountDueEnd = sumAmountDueEnd;
	}
}
