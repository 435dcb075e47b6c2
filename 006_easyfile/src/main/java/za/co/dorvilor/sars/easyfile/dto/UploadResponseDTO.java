/*
 * Describes the outcome of an upload: an error text, a status message and, depending on the
 * constructor, a file id, PAYE reference, employer, period and certificate warning flag. All five
 * constructors lead back to the two-argument one, so error and message are always set first.
 * Fields a constructor does not take keep their defaults: 0 for fileId, null for strings and
 * employer, false for the warning.
 */
package za.co.dorvilor.sars.easyfile.dto;

import za.co.dorvilor.sars.easyfile.sars2021.entities.Employer;

public class UploadResponseDTO {
	private String error;
	private String message;
	private int fileId;
	private String payeRef;
	private String period;
	private Employer employer;
	/**
	 * Defaults to false; only the five-argument Employer constructor or the setter sets it.
	 */
	private boolean certificateWarning = false;

	/**
	 * The uploadStatus argument is stored in the message field.
	 */
	public UploadResponseDTO(String error, String uploadStatus) {
		this.error = error;
		this.message = uploadStatus;
	}

	/**
	 * Used when a file id and PAYE reference are known; employer and period stay null.
	 */
	public UploadResponseDTO(String error, String uploadStatus, int fileId, String payeRef) {
		this(error, uploadStatus);
		this.fileId = fileId;
		this.payeRef = payeRef;
	}

	/**
	 * Employer-and-period form that also carries the certificate warning; fileId stays 0 and
	 * payeRef stays null.
	 */
	public UploadResponseDTO(String error, String uploadStatus, Employer employer, String period, boolean certificateWarning) {
		this(error, uploadStatus);
		this.employer = employer;
		this.period = period;
		this.certificateWarning = certificateWarning;
	}

	/**
	 * Chains through the four-argument constructor, so it sets fileId, payeRef and employer but
	 * leaves period null.
	 */
	public UploadResponseDTO(String error, String uploadStatus, int fileId, String payeRef, Employer employer) {
		this(error, uploadStatus, fileId, payeRef);
		this.employer = employer;
	}

	/**
	 * Like the five-argument Employer constructor but certificateWarning keeps its false default.
	 */
	public UploadResponseDTO(String error, String uploadStatus, Employer employer, String period) {
		this(error, uploadStatus);
		this.employer = employer;
		this.period = period;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getPayeRef() {
		return payeRef;
	}

	public void setPayeRef(String payeRef) {
		this.payeRef = payeRef;
	}

	public Employer getEmployer() {
		return employer;
	}

	public void setEmployer(Employer employer) {
		this.employer = employer;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public boolean isCertificateWarning() {
		return certificateWarning;
	}

	public void setCertificateWarning(boolean certificateWarning) {
		this.certificateWarning = certificateWarning;
	}
}
