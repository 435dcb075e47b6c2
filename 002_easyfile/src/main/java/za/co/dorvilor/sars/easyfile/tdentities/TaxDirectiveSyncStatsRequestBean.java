/*
 * Stats request naming a PAYE reference and a starting certificate ID. toJSON builds its text by
 * string concatenation.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

public class TaxDirectiveSyncStatsRequestBean {
	private String payeRefNo;
	private long certificateStartID;
	
	public String toJSON() {
		// Keys and the reference value are quoted with single quotes, and the reference is
		// inserted unescaped. For example, "ABC" and 5 give {'payeRefNo':'ABC',
		// 'certificateStartID':5}, and a null reference becomes 'null'.
		return "{'payeRefNo':'"+payeRefNo+"', 'certificateStartID':"+certificateStartID+"}";
	}
	
	public void setPayeRefNo(String payeRefNo) {
		this.payeRefNo = payeRefNo;
	}
	public void setCertificateStartID(long certificateStartID) {
		this.certificateStartID = certificateStartID;
	}
	
	public String getPayeRefNo() {
		return payeRefNo;
	}
	public long getCertificateStartID() {
		return certificateStartID;
	}
}
