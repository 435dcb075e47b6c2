/*
 * Holds one certificate cancel-or-revive log entry: an id, the action, a from/to certificate pair,
 * the cancel and revive dates as strings, a captured count and a value. It can be built empty and
 * filled by setters, or filled in one step by the full constructor.
 */
package za.co.dorvilor.sars.easyfile.dto;

public class CertificateCancelLogDTO {
	private long id;
	private String action;
	private String fromCert;
	private String toCert;
	private String dateCancelled;
	private String dateRevived;
	private int capturedCount;
	/**
	 * Boxed Double, so it is null on the no-argument path, while the full constructor boxes its
	 * primitive double and never leaves it null.
	 */
	private Double value;
	
	public CertificateCancelLogDTO() {
		
	}
	
	/**
	 * Assigns all eight fields. value arrives as a primitive double and is autoboxed, so a caller
	 * cannot pass null for it here.
	 */
	public CertificateCancelLogDTO(long id, String action, String fromCert, String toCert, String dateCancelled, String dateRevived, int capturedCount, double value) {
	
		this.id=id;
		this.action=action;
		this.fromCert=fromCert;
		this.toCert=toCert;
		this.dateCancelled=dateCancelled;
		// Goes through the setter rather than a direct field write; since the setter only assigns,
		// the result is the same.
		this.setDateRevived(dateRevived);
		this.capturedCount=capturedCount;
		this.value=value;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFromCert() {
		return fromCert;
	}

	public void setFromCert(String fromCert) {
		this.fromCert = fromCert;
	}

	public String getToCert() {
		return toCert;
	}

	public void setToCert(String toCert) {
		this.toCert = toCert;
	}

	public String getDateCancelled() {
		return dateCancelled;
	}

	public void setDateCancelled(String dateCancelled) {
		this.dateCancelled = dateCancelled;
	}
	
	public int getCapturedCount() {
		return capturedCount;
	}

	public void setCapturedCount(int capturedCount) {
		this.capturedCount = capturedCount;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public String getDateRevived() {
		return dateRevived;
	}

	public void setDateRevived(String dateRevived) {
		this.dateRevived = dateRevived;
	}
	
}
