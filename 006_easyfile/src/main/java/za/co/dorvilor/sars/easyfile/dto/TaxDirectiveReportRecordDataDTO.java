/*
 * A plain bean of thirteen text fields, each with a getter and setter and no checks, so a value is
 * stored exactly as passed, empty strings included. It declares no constructor, so instances come
 * only from the default no-argument one and are filled through the setters.
 */
package za.co.dorvilor.sars.easyfile.dto;

/**
 * One tax directive record as shown in the tax directive report, every field as text taken from
 * the record. Fields the record does not carry stay null.
 */
public class TaxDirectiveReportRecordDataDTO {

	private String payeReference;
	private String certificateNumber;
	private String surname;
	private String firstName;
	private String initials;
	private String taxRefNumber;
	/**
	 * This is text, not a Date: no format is parsed or enforced here. Sorting these values as
	 * strings gives date order only if every value uses one fixed-width pattern.
	 */
	private String dateOfBirth;
	/**
	 * Nothing here requires idNumber or passportNumber over the other; both may be set, or both
	 * may be null.
	 */
	private String idNumber;
	private String passportNumber;
	private String employeeNumber;
	/**
	 * A count kept as a String. Code that sums or compares counts must parse it first and handle
	 * null or non-numeric text.
	 */
	private String numberOfCerts;
	/**
	 * Also text, so it keeps whatever digits and scale were passed in; nothing here rounds it.
	 */
	private String effectiveTaxRate;
	private String taxRateYear;

	public String getPayeReference() {
		return payeReference;
	}

	public void setPayeReference(String payeReference) {
		this.payeReference = payeReference;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getTaxRefNumber() {
		return taxRefNumber;
	}

	public void setTaxRefNumber(String taxRefNumber) {
		this.taxRefNumber = taxRefNumber;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getPassportNumber() {
		return passportNumber;
	}

	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public String getNumberOfCerts() {
		return numberOfCerts;
	}

	public void setNumberOfCerts(String numberOfCerts) {
		this.numberOfCerts = numberOfCerts;
	}

	public String getEffectiveTaxRate() {
		return effectiveTaxRate;
	}

	public void setEffectiveTaxRate(String effectiveTaxRate) {
		this.effectiveTaxRate = effectiveTaxRate;
	}

	public String getTaxRateYear() {
		return taxRateYear;
	}

	public void setTaxRateYear(String taxRateYear) {
		this.taxRateYear = taxRateYear;
	}
}
