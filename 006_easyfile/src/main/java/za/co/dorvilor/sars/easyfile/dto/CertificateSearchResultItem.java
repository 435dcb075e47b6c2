/*
 * Flat row for a certificate search listing, holding the certificate's id, number and status next
 * to the employee's id, number, surname and initials. CertificateSearchResultMapper fills every
 * field from a Certificate and its employee, except the period, which the caller supplies.
 */
package za.co.dorvilor.sars.easyfile.dto;

public class CertificateSearchResultItem {
	/**
	 * Id of the certificate itself; employeeId below is the id of the employee the certificate
	 * belongs to.
	 */
	private long id;
	private String certificateNumber;
	/**
	 * Not read from the certificate; the mapper copies in the period string its caller passed, so
	 * every row of one search shares the same value.
	 */
	private String periodOfRecon;
	private String status;
	private String surname;
	private String initials;
	private String employeeNumber;
	private long employeeId;

	public long getId() {
		return id;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public String getPeriodOfRecon() {
		return periodOfRecon;
	}

	public String getStatus() {
		return status;
	}

	public String getSurname() {
		return surname;
	}

	public String getInitials() {
		return initials;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public long getEmployeeId() {
		return employeeId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public void setPeriodOfRecon(String periodOfRecon) {
		this.periodOfRecon = periodOfRecon;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public void setEmployeeId(long employeeId) {
		this.employeeId = employeeId;
	}

}
