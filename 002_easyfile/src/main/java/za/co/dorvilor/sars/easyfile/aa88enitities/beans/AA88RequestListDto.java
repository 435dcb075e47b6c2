/*
 * Holds one request entry: an identity number, a tax reference number and an outcome. All three
 * are plain strings with no checks, so null or empty values pass through unchanged.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

public class AA88RequestListDto {
	private String identityNumber;
	private String taxRefNum;
	private String outcome;

	public String getIdentityNumber() {
		return identityNumber;
	}

	public String getTaxRefNum() {
		return taxRefNum;
	}

	public String getOutcome() {
		return outcome;
	}

	public void setIdentityNumber(String identityNumber) {
		this.identityNumber = identityNumber;
	}

	public void setTaxRefNum(String taxRefNum) {
		this.taxRefNum = taxRefNum;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}
}
