/*
 * Holds the status details of an EMP501 bulk submission and turns them into a JSON-style string.
 * The copying constructor fills most fields from a CompanyPayeBeanV2, and toJSON then walks the
 * fields in a fixed order through JSONUtil.addNotExist. Fields the constructor does not touch
 * (type, objectJson) stay null unless a setter is called first. The no-argument constructor plus
 * setters is the other way to fill an instance.
 */
package za.co.dorvilor.sars.easyfile.dto;

import za.co.dorvilor.sars.easyfile.remoteentities.CompanyPayeBeanV2;
import za.co.dorvilor.sars.easyfile.util.JSONUtil;

/**
 * See CompanyPayeBeanV2
 *
 */
public class BulkStatusUpdateDto {
	private String companyName;
	private int taxYear;
	private String companyRefNumber;
	private String userName;
	private String password;
	private String isReSubmission;
	/**
	 * Record identifier copied from the source bean; a primitive long, so it reads 0 rather than
	 * null when never set.
	 */
	private long ID;
	private String transactionID;
	private int periodNum;
	private String fileVersion;
	private long systemID;
	private int isPaymentRecon;
	private String easyfileVersion;
	private String checkSum;
	private String formType;
	private String type;
	/**
	 * Never filled by the copying constructor and never passed to toJSON, so it only holds what
	 * setObjectJson stores.
	 */
	private String objectJson;
	
	/**
	 * Leaves every field at its default: null for strings, 0 for numbers, with no form type
	 * applied.
	 */
	public BulkStatusUpdateDto() {
		
	}
	
	/**
	 * Copies fourteen values from the bean and fixes formType; type and objectJson are left null.
	 * A null cpbV2 fails on the first getter call with a NullPointerException.
	 */
	public BulkStatusUpdateDto(CompanyPayeBeanV2 cpbV2) {
		this.companyName=cpbV2.getCompanyName();
		this.taxYear=cpbV2.getTaxYear();
		this.companyRefNumber=cpbV2.getCompanyRefNumber();
		this.userName=cpbV2.getUsername();
		this.password=cpbV2.getPassword();
		this.isReSubmission=cpbV2.getIsReSubmission();
		this.ID=cpbV2.getID();
		this.transactionID=cpbV2.getTransactionID();
		// The bean's period value is stored under the name periodNum, and that name is also the
		// key toJSON writes for it.
		this.periodNum=cpbV2.getPeriod();
		this.fileVersion=cpbV2.getFileVersion();
		this.systemID=cpbV2.getSystemID();
		this.isPaymentRecon=cpbV2.getIsPaymentRecon();
		// The bean exposes this as its easyfile app version; here it is kept and written out as
		// easyfileVersion.
		this.easyfileVersion=cpbV2.getEasyfileAppVersion();
		this.checkSum=cpbV2.getCheckSum();
		// Set to the constant EMP501 whatever the bean holds, so every instance built from a bean
		// reports that form type until setFormType changes it.
		this.formType="EMP501";
	}
	
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getTaxYear() {
		return taxYear;
	}

	public void setTaxYear(int taxYear) {
		this.taxYear = taxYear;
	}

	public String getCompanyRefNumber() {
		return companyRefNumber;
	}

	public void setCompanyRefNumber(String companyRefNumber) {
		this.companyRefNumber = companyRefNumber;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getIsReSubmission() {
		return isReSubmission;
	}
	public void setIsReSubmission(String isReSubmission) {
		this.isReSubmission = isReSubmission;
	}
	public long getID() {
		return ID;
	}
	public void setID(long id) {
		ID = id;
	}
	public String getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
	public int getPeriodNum() {
		return periodNum;
	}
	public void setPeriodNum(int periodNum) {
		this.periodNum = periodNum;
	}
	public String getFileVersion() {
		return fileVersion;
	}
	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}
	public long getSystemID() {
		return systemID;
	}
	public void setSystemID(long systemID) {
		this.systemID = systemID;
	}
	public int getIsPaymentRecon() {
		return isPaymentRecon;
	}
	public void setIsPaymentRecon(int isPaymentRecon) {
		this.isPaymentRecon = isPaymentRecon;
	}
	public String getEasyfileVersion() {
		return easyfileVersion;
	}
	public void setEasyfileVersion(String easyfileVersion) {
		this.easyfileVersion = easyfileVersion;
	}
	public String getCheckSum() {
		return checkSum;
	}
	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}
	
	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getObjectJson() {
		return objectJson;
	}

	public void setObjectJson(String objectJson) {
		this.objectJson = objectJson;
	}

	/**
	 * Opens with a brace, hands each of sixteen fields with its key name to JSONUtil.addNotExist,
	 * then closes with a brace. Keys are emitted in the order listed below, not the order the
	 * fields are declared, and objectJson is left out. How each value is quoted, separated or
	 * skipped is up to JSONUtil.
	 */
	public String toJSON() {
		StringBuilder ret = new StringBuilder();
		ret.append("{");
		JSONUtil.addNotExist(ret, ID, "ID");
		JSONUtil.addNotExist(ret, companyName, "companyName");
		JSONUtil.addNotExist(ret, checkSum, "checkSum");
		JSONUtil.addNotExist(ret, isReSubmission, "isReSubmission");
		JSONUtil.addNotExist(ret, companyRefNumber, "companyRefNumber");
		JSONUtil.addNotExist(ret, systemID, "systemID");
		JSONUtil.addNotExist(ret, easyfileVersion, "easyfileVersion");
		JSONUtil.addNotExist(ret, transactionID, "transactionID");
		JSONUtil.addNotExist(ret, userName, "userName");
		JSONUtil.addNotExist(ret, taxYear, "taxYear");
		JSONUtil.addNotExist(ret, isPaymentRecon, "isPaymentRecon");
		JSONUtil.addNotExist(ret, password, "password");
		JSONUtil.addNotExist(ret, fileVersion, "fileVersion");
		JSONUtil.addNotExist(ret, periodNum, "periodNum");
		JSONUtil.addNotExist(ret, type, "type");
		JSONUtil.addNotExist(ret, formType, "formType");
		ret.append("}");
		return ret.toString();
	}


}
