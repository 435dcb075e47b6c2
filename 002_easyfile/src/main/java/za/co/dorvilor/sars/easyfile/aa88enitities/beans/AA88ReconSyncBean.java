/*
 * Extends AA88SyncBean with the amounts used in a reconciliation sync: an issued amount, a
 * non-adherence amount, a starting amount due and a payment reference. It adds only storage and a
 * toString that appends the three amounts to the parent's text.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.StringJoiner;

public class AA88ReconSyncBean extends AA88SyncBean{
	private static final long serialVersionUID = 4539103691598732443L;
	private float issuedAmount;	
	private float nonAdherenceAmount;
	private float amountDueStart;
	private String paymentRefNo;
	
	public AA88ReconSyncBean() {
		super();
	}

	@Override
	public String toString() {
		// The text is the parent's toString followed by the three amounts, joined with ", ".
		// paymentRefNo is not part of this text.
		return new StringJoiner(", ")
				.add(super.toString())
				.add("issuedAmount=" + issuedAmount)
				.add("nonAdherenceAmount=" + nonAdherenceAmount)
				.add("amountDueStart=" + amountDueStart)
				.toString();
	}

	public float getIssuedAmount() {
		return issuedAmount;
	}

	public float getNonAdherenceAmount() {
		return nonAdherenceAmount;
	}

	public float getAmountDueStart() {
		return amountDueStart;
	}
	
	public String getPaymentRefNo() {
		return paymentRefNo;
	}
	
	public void setIssuedAmount(float issuedAmount) {
		this.issuedAmount = issuedAmount;
	}

	public void setNonAdherenceAmount(float nonAdherenceAmount) {
		this.nonAdherenceAmount = nonAdherenceAmount;
	}

	public void setAmountDueStart(float amountDueStart) {
		this.amountDueStart = amountDueStart;
	}

	public void setPaymentRefNo(String paymentRefNo) {
		this.paymentRefNo = paymentRefNo;
	}
	
}
