package za.co.dorvilor.sars.easyfile.dto;

/**
 * One line of the certificate transfer log as shown to the user: the log row id, the sentence
 * describing the move and the date of the transfer.
 */
public class CertificateTransferLogDTO {

	private String id;
	private String message;
	private String dateTransfered;

	public CertificateTransferLogDTO() {
	}

	public CertificateTransferLogDTO(String id, String message, String dateTransfered) {
		this.id = id;
		this.message = message;
		this.dateTransfered = dateTransfered;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateTransfered() {
		return dateTransfered;
	}

	public void setDateTransfered(String dateTransfered) {
		this.dateTransfered = dateTransfered;
	}
}
