/*
 * Carries one taxpayer entry with its bank details, outcome, status flags and list of detail rows.
 * Most setters take Object so that loosely typed values can be passed straight in. They convert
 * with toString() or parse to int or long, and they skip null, which leaves the field unchanged.
 * Two setters normalise input: the taxpayer name loses its pipe characters and the outcome is
 * mapped to a short code. The GUI flags and the loaded flag are plain state with no logic here.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities.beans;

import java.util.List;

import za.co.dorvilor.sars.easyfile.aa88enitities.enums.AA88OutcomeTypes;

public class AA88MainBean {
	private String outcome;
	private List<AA88DetailsBean> details;
	private long listID;
	private String taxPayerName;
	private String taxRefNum;
	private String taxPayerIdentificationNumber;
	private int employeeID;
	private String stopOrderType;
	private String areaCode;
	private String bankAccHolderName;
	private String bankAccNo;
	private String bankAccType;
	private String bankName;
	private String bankBranchNo;
	private boolean guiSelected;
	private String taxType;
	private String lastStatus;
	private String followUpNo;
	private String receivedInd;
	private int hasActioned;
	private boolean guiEnabled;
	private boolean loaded;
	private long beID;

	/**
	 * Each bank setter stores the toString() of any non-null value and keeps the old value on
	 * null.
	 */
	public void setBankAccNo(Object bankAccNo) {
		if (bankAccNo != null) {
			this.bankAccNo = bankAccNo.toString();
		}
	}

	public void setBankAccType(Object bankAccType) {
		if (bankAccType != null) {
			this.bankAccType = bankAccType.toString();
		}
	}

	public void setBankName(Object bankName) {
		if (bankName != null) {
			this.bankName = bankName.toString();
		}
	}

	public void setBankBranchNo(Object bankBranchNo) {
		if (bankBranchNo != null) {
			this.bankBranchNo = bankBranchNo.toString();
		}
	}

	public void setTaxPayerName(String taxPayerName) {
		// Pipes are stripped and double spaces halved in one pass, so "A | B" becomes "A B". A
		// null name is stored as null.
		if (taxPayerName != null && taxPayerName.contains("|")) {
			taxPayerName = taxPayerName.replace("|", "").replaceAll("  ", " ");
		}

		this.taxPayerName = taxPayerName;
	}

	/**
	 * Forwards to the String version so the pipe cleanup applies here too. Unlike the String
	 * version, this overload ignores null instead of storing it.
	 */
	public void setTaxPayerName(Object taxPayerName) {
		if (taxPayerName != null) {
			setTaxPayerName(taxPayerName.toString());
		}
	}

	public void setTaxRefNum(Object taxRefNum) {
		if (taxRefNum != null) {
			this.taxRefNum = taxRefNum.toString();
		}
	}

	public void setEmployeeID(Object employeeID) {
		if (employeeID != null) {
			// Parses the text form, so "12" becomes 12, but non-numeric text or a decimal such as
			// "12.0" throws NumberFormatException. A null argument keeps the previous ID, which
			// starts at 0.
			this.employeeID = Integer.parseInt(employeeID.toString());
		}
	}

	public void setLastStatus(Object lastStatus) {
		if (lastStatus != null) {
			this.lastStatus = lastStatus.toString();
		}
	}

	public void setOutcome(String outcome) {
		if (outcome != null) {
			// Strings longer than three characters are replaced by the code AA88OutcomeTypes
			// returns for them. Strings of three characters or fewer are kept as given.
			if (outcome.length() > 3) {
				outcome = AA88OutcomeTypes.getOutcomeCode(outcome);
			}

			// Any "--" pair, whether it came from the input or from the returned code, is reduced
			// to a single "-".
			if (outcome.contains("--")) {
				outcome = outcome.replace("--", "-");
			}
		}

		// A null outcome is stored as null and clears any earlier value, unlike the Object
		// setters, which skip null.
		this.outcome = outcome;
	}

	public void setTaxPayerIdentificationNumber(Object taxPayerIdentificationNumber) {
		if (taxPayerIdentificationNumber != null) {
			this.taxPayerIdentificationNumber = taxPayerIdentificationNumber.toString();
		}
	}

	public void setFollowUpNo(Object followUpNo) {
		if (followUpNo != null) {
			this.followUpNo = followUpNo.toString();
		}
	}

	public void setHasActioned(Object hasActioned) {
		// An empty string is skipped like null, so hasActioned keeps its previous value. Any other
		// non-integer text throws NumberFormatException.
		if (hasActioned != null && !hasActioned.toString().isEmpty()) {
			this.hasActioned = Integer.parseInt(hasActioned.toString());
		}
	}

	public void setStopOrderType(Object stopOrderType) {
		if (stopOrderType != null) {
			this.stopOrderType = stopOrderType.toString();
		}
	}

	public void setBeID(Object beID) {
		if (beID != null) {
			// Parses the toString() form, so a Long, an Integer or a numeric string all work. A
			// null argument leaves beID unchanged.
			this.beID = Long.parseLong(beID.toString());
		}
	}

	public String getOutcome() {
		return outcome;
	}

	public List<AA88DetailsBean> getDetails() {
		return details;
	}

	public long getListID() {
		return listID;
	}

	public String getTaxPayerName() {
		return taxPayerName;
	}

	public String getTaxRefNum() {
		return taxRefNum;
	}

	public String getTaxPayerIdentificationNumber() {
		return taxPayerIdentificationNumber;
	}

	public int getEmployeeID() {
		return employeeID;
	}

	public String getStopOrderType() {
		return stopOrderType;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getBankAccHolderName() {
		return bankAccHolderName;
	}

	public String getBankAccNo() {
		return bankAccNo;
	}

	public String getBankAccType() {
		return bankAccType;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankBranchNo() {
		return bankBranchNo;
	}

	public boolean isGuiSelected() {
		return guiSelected;
	}

	public String getTaxType() {
		return taxType;
	}

	public String getLastStatus() {
		return lastStatus;
	}

	public String getFollowUpNo() {
		return followUpNo;
	}

	public String getReceivedInd() {
		return receivedInd;
	}

	public int getHasActioned() {
		return hasActioned;
	}

	public boolean isGuiEnabled() {
		return guiEnabled;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public long getBeID() {
		return beID;
	}

	/**
	 * The list is stored as given, without a copy, so later changes made by the caller show
	 * through getDetails.
	 */
	public void setDetails(List<AA88DetailsBean> details) {
		this.details = details;
	}

	public void setListID(long listID) {
		this.listID = listID;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setBankAccHolderName(String bankAccHolderName) {
		this.bankAccHolderName = bankAccHolderName;
	}

	public void setGuiSelected(boolean guiSelected) {
		this.guiSelected = guiSelected;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

	public void setReceivedInd(String receivedInd) {
		this.receivedInd = receivedInd;
	}

	public void setGuiEnabled(boolean guiEnabled) {
		this.guiEnabled = guiEnabled;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

}
