/*
 * Plain holder for one tax-directive file's metadata: its id, PAYE reference, tax year, period and
 * file name. TaxDirectiveSyncStatsResponseBean carries a list of these.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

public class TaxDirectiveFileBean {
	private long id;
	private String payeRefNo;
	/**
	 * Primitive int, so a year that was never set reads as 0 rather than null.
	 */
	private int txYear;
	private String taxPeriod;//aka period
	private String fileName;
	public void setId(long id) {
		this.id = id;
	}
	public void setPayeRefNo(String payeRefNo) {
		this.payeRefNo = payeRefNo;
	}
	public void setTxYear(int txYear) {
		this.txYear = txYear;
	}
	public void setTaxPeriod(String taxPeriod) {
		this.taxPeriod = taxPeriod;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getId() {
		return id;
	}
	public String getPayeRefNo() {
		return payeRefNo;
	}
	public int getTxYear() {
		return txYear;
	}
	public String getTaxPeriod() {
		return taxPeriod;
	}
	public String getFileName() {
		return fileName;
	}
}
