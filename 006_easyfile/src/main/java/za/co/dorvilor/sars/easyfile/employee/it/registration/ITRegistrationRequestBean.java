package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.io.Serializable;
import java.util.Date;

/**
 * Mutable holder for one income tax registration request. Every setter stores its argument as
 * given, with no checks, trimming or format rules. Null, empty and malformed values all pass
 * through, so any validation has to happen outside this bean. Every field stays null until it is
 * set.
 */
public class ITRegistrationRequestBean implements Serializable {
	
	/**
	 * Keeping this value fixed lets serialized forms stay readable after recompiles. Changing it
	 * makes deserialization of instances written under the old value fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 370787435685357505L;

	private String registeredDetailType;
	/**
	 * Indicator fields such as this one are plain strings rather than booleans or enums. Nothing
	 * here restricts them to a set of codes, so an empty string and null are both accepted and
	 * remain distinct.
	 */
	private String duplicateInd;
	/**
	 * Reference and identity numbers are strings, so leading zeros and any separators are kept
	 * exactly as supplied. No length or check-digit rule is applied here.
	 */
	private String taxRefNo; 
	private String payeRefNo;
	private String languageInd;
	private String initialsSelf;
	private String surnameSelf;
	private String firstNameSelf;
	/**
	 * Nested address beans are also held by reference. Later changes made to an address object
	 * through any other reference show up through this bean too.
	 */
	private PostalAddressBean postalAddress;
	private PhysicalAddressBean residentialAddress;
	
	private String dialCodeWorkSelf;
	private String telephoneWorkSelf; 
	private String faxCode;
	private String faxNumber;
	private String dialCodeHomeSelf;
	private String telephoneHomeSelf;
	
	private String cellphoneNoSelf;
	private String emailAddress;
	private String idNoSelf;
	private String idOtherSelf;
	/**
	 * The date of birth is kept as text, unlike dateRegistered and estateDate. Its format is never
	 * parsed or checked here, and converting it is up to the code that reads it.
	 */
	private String dateOfBirthSelf;
	private String maritalStatus;
	private String marriedInd;
	private String noLocalBankInd;
	private String accountHolder;
	private String bankAccountType;
	private String bankBranch;
	/**
	 * The bank details are separate strings that are never cross-checked against each other. For
	 * example, an account number can be set while the account type or branch is still null.
	 */
	private String bankAccountNo;
	private String bankApprovalInd;
	private String bankName;
	private String branchName;
	/**
	 * This field uses the same PhysicalAddressBean type as residentialAddress. If a caller passes
	 * one object to both setters, both fields share that instance, and an edit through either one
	 * affects both.
	 */
	private PhysicalAddressBean employerBusinessAddress;
	/**
	 * The five contact preference slots are independent fields. Nothing here orders them, requires
	 * them to be filled in sequence, or stops the same value appearing in more than one slot.
	 */
	private String contactPreference1;
	private String contactPreference2;
	private String contactPreference3;
	private String contactPreference4;
	private String contactPreference5;
	private String taxPractitionerCompliance;
	private String taxPractitionerNo;
	private String dialCodeTaxPractitioner;
	private String telephoneTaxPractitioner;
	
	private String provInd;
	/**
	 * Date is mutable, and this bean stores and returns the same object it was given, not a copy.
	 * A caller that changes a Date after passing it to a setter, or after reading it from a
	 * getter, changes the value held here. The same applies to estateDate.
	 */
	private Date dateRegistered;
	private String estateInd;
	private Date estateDate;
	private String estateReason;
	
	private String regOriginCode;
	private String userId;
	
	/**
	 * A public no-argument constructor follows the JavaBeans convention. Frameworks and tools that
	 * create the bean reflectively and then fill it through setters rely on it.
	 */
	public ITRegistrationRequestBean() {
	}

	/**
	 * @return the registeredDetailType
	 */
	public String getRegisteredDetailType() {
		return registeredDetailType;
	}

	/**
	 * @param registeredDetailType the registeredDetailType to set
	 */
	public void setRegisteredDetailType(String registeredDetailType) {
		this.registeredDetailType = registeredDetailType;
	}

	/**
	 * @return the duplicateInd
	 */
	public String getDuplicateInd() {
		return duplicateInd;
	}

	/**
	 * @param duplicateInd the duplicateInd to set
	 */
	public void setDuplicateInd(String duplicateInd) {
		this.duplicateInd = duplicateInd;
	}

	/**
	 * @return the taxRefNo
	 */
	public String getTaxRefNo() {
		return taxRefNo;
	}

	/**
	 * @param taxRefNo the taxRefNo to set
	 */
	public void setTaxRefNo(String taxRefNo) {
		this.taxRefNo = taxRefNo;
	}

	/**
	 * @return the payeRefNo
	 */
	public String getPayeRefNo() {
		return payeRefNo;
	}

	/**
	 * @param payeRefNo the payeRefNo to set
	 */
	public void setPayeRefNo(String payeRefNo) {
		this.payeRefNo = payeRefNo;
	}

	/**
	 * @return the languageInd
	 */
	public String getLanguageInd() {
		return languageInd;
	}

	/**
	 * @param languageInd the languageInd to set
	 */
	public void setLanguageInd(String languageInd) {
		this.languageInd = languageInd;
	}

	/**
	 * @return the initialsSelf
	 */
	public String getInitialsSelf() {
		return initialsSelf;
	}

	/**
	 * @param initialsSelf the initialsSelf to set
	 */
	public void setInitialsSelf(String initialsSelf) {
		this.initialsSelf = initialsSelf;
	}

	/**
	 * @return the surnameSelf
	 */
	public String getSurnameSelf() {
		return surnameSelf;
	}

	/**
	 * @param surnameSelf the surnameSelf to set
	 */
	public void setSurnameSelf(String surnameSelf) {
		this.surnameSelf = surnameSelf;
	}

	/**
	 * @return the firstNameSelf
	 */
	public String getFirstNameSelf() {
		return firstNameSelf;
	}

	/**
	 * @param firstNameSelf the firstNameSelf to set
	 */
	public void setFirstNameSelf(String firstNameSelf) {
		this.firstNameSelf = firstNameSelf;
	}

	/**
	 * @return the postalAddress
	 */
	public PostalAddressBean getPostalAddress() {
		return postalAddress;
	}

	/**
	 * @param postalAddress the postalAddress to set
	 */
	public void setPostalAddress(PostalAddressBean postalAddress) {
		this.postalAddress = postalAddress;
	}

	/**
	 * @return the residentialAddress
	 */
	public PhysicalAddressBean getResidentialAddress() {
		return residentialAddress;
	}

	/**
	 * @param residentialAddress the residentialAddress to set
	 */
	public void setResidentialAddress(PhysicalAddressBean residentialAddress) {
		this.residentialAddress = residentialAddress;
	}

	/**
	 * @return the dialCodeWorkSelf
	 */
	public String getDialCodeWorkSelf() {
		return dialCodeWorkSelf;
	}

	/**
	 * @param dialCodeWorkSelf the dialCodeWorkSelf to set
	 */
	public void setDialCodeWorkSelf(String dialCodeWorkSelf) {
		this.dialCodeWorkSelf = dialCodeWorkSelf;
	}

	/**
	 * @return the telephoneWorkSelf
	 */
	public String getTelephoneWorkSelf() {
		return telephoneWorkSelf;
	}

	/**
	 * @param telephoneWorkSelf the telephoneWorkSelf to set
	 */
	public void setTelephoneWorkSelf(String telephoneWorkSelf) {
		this.telephoneWorkSelf = telephoneWorkSelf;
	}

	/**
	 * @return the faxCode
	 */
	public String getFaxCode() {
		return faxCode;
	}

	/**
	 * @param faxCode the faxCode to set
	 */
	public void setFaxCode(String faxCode) {
		this.faxCode = faxCode;
	}

	/**
	 * @return the faxNumber
	 */
	public String getFaxNumber() {
		return faxNumber;
	}

	/**
	 * @param faxNumber the faxNumber to set
	 */
	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	/**
	 * @return the dialCodeHomeSelf
	 */
	public String getDialCodeHomeSelf() {
		return dialCodeHomeSelf;
	}

	/**
	 * @param dialCodeHomeSelf the dialCodeHomeSelf to set
	 */
	public void setDialCodeHomeSelf(String dialCodeHomeSelf) {
		this.dialCodeHomeSelf = dialCodeHomeSelf;
	}

	/**
	 * @return the telephoneHomeSelf
	 */
	public String getTelephoneHomeSelf() {
		return telephoneHomeSelf;
	}

	/**
	 * @param telephoneHomeSelf the telephoneHomeSelf to set
	 */
	public void setTelephoneHomeSelf(String telephoneHomeSelf) {
		this.telephoneHomeSelf = telephoneHomeSelf;
	}

	/**
	 * @return the cellphoneNoSelf
	 */
	public String getCellphoneNoSelf() {
		return cellphoneNoSelf;
	}

	/**
	 * @param cellphoneNoSelf the cellphoneNoSelf to set
	 */
	public void setCellphoneNoSelf(String cellphoneNoSelf) {
		this.cellphoneNoSelf = cellphoneNoSelf;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * @return the idNoSelf
	 */
	public String getIdNoSelf() {
		return idNoSelf;
	}

	/**
	 * @param idNoSelf the idNoSelf to set
	 */
	public void setIdNoSelf(String idNoSelf) {
		this.idNoSelf = idNoSelf;
	}

	/**
	 * @return the idOtherSelf
	 */
	public String getIdOtherSelf() {
		return idOtherSelf;
	}

	/**
	 * @param idOtherSelf the idOtherSelf to set
	 */
	public void setIdOtherSelf(String idOtherSelf) {
		this.idOtherSelf = idOtherSelf;
	}

	/**
	 * @return the dateOfBirthSelf
	 */
	public String getDateOfBirthSelf() {
		return dateOfBirthSelf;
	}

	/**
	 * @param dateOfBirthSelf the dateOfBirthSelf to set
	 */
	public void setDateOfBirthSelf(String dateOfBirthSelf) {
		this.dateOfBirthSelf = dateOfBirthSelf;
	}

	/**
	 * @return the maritalStatus
	 */
	public String getMaritalStatus() {
		return maritalStatus;
	}

	/**
	 * @param maritalStatus the maritalStatus to set
	 */
	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	/**
	 * @return the marriedInd
	 */
	public String getMarriedInd() {
		return marriedInd;
	}

	/**
	 * @param marriedInd the marriedInd to set
	 */
	public void setMarriedInd(String marriedInd) {
		this.marriedInd = marriedInd;
	}

	/**
	 * @return the noLocalBankInd
	 */
	public String getNoLocalBankInd() {
		return noLocalBankInd;
	}

	/**
	 * @param noLocalBankInd the noLocalBankInd to set
	 */
	public void setNoLocalBankInd(String noLocalBankInd) {
		this.noLocalBankInd = noLocalBankInd;
	}

	/**
	 * @return the accountHolder
	 */
	public String getAccountHolder() {
		return accountHolder;
	}

	/**
	 * @param accountHolder the accountHolder to set
	 */
	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
	}

	/**
	 * @return the bankAccountType
	 */
	public String getBankAccountType() {
		return bankAccountType;
	}

	/**
	 * @param bankAccountType the bankAccountType to set
	 */
	public void setBankAccountType(String bankAccountType) {
		this.bankAccountType = bankAccountType;
	}

	/**
	 * @return the bankBranch
	 */
	public String getBankBranch() {
		return bankBranch;
	}

	/**
	 * @param bankBranch the bankBranch to set
	 */
	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	/**
	 * @return the bankAccountNo
	 */
	public String getBankAccountNo() {
		return bankAccountNo;
	}

	/**
	 * @param bankAccountNo the bankAccountNo to set
	 */
	public void setBankAccountNo(String bankAccountNo) {
		this.bankAccountNo = bankAccountNo;
	}

	/**
	 * @return the bankApprovalInd
	 */
	public String getBankApprovalInd() {
		return bankApprovalInd;
	}

	/**
	 * @param bankApprovalInd the bankApprovalInd to set
	 */
	public void setBankApprovalInd(String bankApprovalInd) {
		this.bankApprovalInd = bankApprovalInd;
	}

	/**
	 * @return the bankName
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * @param bankName the bankName to set
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * @return the branchName
	 */
	public String getBranchName() {
		return branchName;
	}

	/**
	 * @param branchName the branchName to set
	 */
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	/**
	 * @return the employerBusinessAddress
	 */
	public PhysicalAddressBean getEmployerBusinessAddress() {
		return employerBusinessAddress;
	}

	/**
	 * @param employerBusinessAddress the employerBusinessAddress to set
	 */
	public void setEmployerBusinessAddress(PhysicalAddressBean employerBusinessAddress) {
		this.employerBusinessAddress = employerBusinessAddress;
	}

	/**
	 * @return the contactPreference1
	 */
	public String getContactPreference1() {
		return contactPreference1;
	}

	/**
	 * @param contactPreference1 the contactPreference1 to set
	 */
	public void setContactPreference1(String contactPreference1) {
		this.contactPreference1 = contactPreference1;
	}

	/**
	 * @return the contactPreference2
	 */
	public String getContactPreference2() {
		return contactPreference2;
	}

	/**
	 * @param contactPreference2 the contactPreference2 to set
	 */
	public void setContactPreference2(String contactPreference2) {
		this.contactPreference2 = contactPreference2;
	}

	/**
	 * @return the contactPreference3
	 */
	public String getContactPreference3() {
		return contactPreference3;
	}

	/**
	 * @param contactPreference3 the contactPreference3 to set
	 */
	public void setContactPreference3(String contactPreference3) {
		this.contactPreference3 = contactPreference3;
	}

	/**
	 * @return the contactPreference4
	 */
	public String getContactPreference4() {
		return contactPreference4;
	}

	/**
	 * @param contactPreference4 the contactPreference4 to set
	 */
	public void setContactPreference4(String contactPreference4) {
		this.contactPreference4 = contactPreference4;
	}

	/**
	 * @return the contactPreference5
	 */
	public String getContactPreference5() {
		return contactPreference5;
	}

	/**
	 * @param contactPreference5 the contactPreference5 to set
	 */
	public void setContactPreference5(String contactPreference5) {
		this.contactPreference5 = contactPreference5;
	}

	/**
	 * @return the taxPractitionerCompliance
	 */
	public String getTaxPractitionerCompliance() {
		return taxPractitionerCompliance;
	}

	/**
	 * @param taxPractitionerCompliance the taxPractitionerCompliance to set
	 */
	public void setTaxPractitionerCompliance(String taxPractitionerCompliance) {
		this.taxPractitionerCompliance = taxPractitionerCompliance;
	}

	/**
	 * @return the taxPractitionerNo
	 */
	public String getTaxPractitionerNo() {
		return taxPractitionerNo;
	}

	/**
	 * @param taxPractitionerNo the taxPractitionerNo to set
	 */
	public void setTaxPractitionerNo(String taxPractitionerNo) {
		this.taxPractitionerNo = taxPractitionerNo;
	}

	/**
	 * @return the dialCodeTaxPractitioner
	 */
	public String getDialCodeTaxPractitioner() {
		return dialCodeTaxPractitioner;
	}

	/**
	 * @param dialCodeTaxPractitioner the dialCodeTaxPractitioner to set
	 */
	public void setDialCodeTaxPractitioner(String dialCodeTaxPractitioner) {
		this.dialCodeTaxPractitioner = dialCodeTaxPractitioner;
	}

	/**
	 * @return the telephoneTaxPractitioner
	 */
	public String getTelephoneTaxPractitioner() {
		return telephoneTaxPractitioner;
	}

	/**
	 * @param telephoneTaxPractitioner the telephoneTaxPractitioner to set
	 */
	public void setTelephoneTaxPractitioner(String telephoneTaxPractitioner) {
		this.telephoneTaxPractitioner = telephoneTaxPractitioner;
	}

	/**
	 * @return the provInd
	 */
	public String getProvInd() {
		return provInd;
	}

	/**
	 * @param provInd the provInd to set
	 */
	public void setProvInd(String provInd) {
		this.provInd = provInd;
	}

	/**
	 * @return the dateRegistered
	 */
	public Date getDateRegistered() {
		return dateRegistered;
	}

	/**
	 * @param dateRegistered the dateRegistered to set
	 */
	public void setDateRegistered(Date dateRegistered) {
		this.dateRegistered = dateRegistered;
	}

	/**
	 * @return the estateInd
	 */
	public String getEstateInd() {
		return estateInd;
	}

	/**
	 * @param estateInd the estateInd to set
	 */
	public void setEstateInd(String estateInd) {
		this.estateInd = estateInd;
	}

	/**
	 * @return the estateDate
	 */
	public Date getEstateDate() {
		return estateDate;
	}

	/**
	 * @param estateDate the estateDate to set
	 */
	public void setEstateDate(Date estateDate) {
		this.estateDate = estateDate;
	}

	/**
	 * @return the estateReason
	 */
	public String getEstateReason() {
		return estateReason;
	}

	/**
	 * @param estateReason the estateReason to set
	 */
	public void setEstateReason(String estateReason) {
		this.estateReason = estateReason;
	}

	/**
	 * @return the regOriginCode
	 */
	public String getRegOriginCode() {
		return regOriginCode;
	}

	/**
	 * @param regOriginCode the regOriginCode to set
	 */
	public void setRegOriginCode(String regOriginCode) {
		this.regOriginCode = regOriginCode;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	

}
