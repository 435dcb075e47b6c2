package za.co.dorvilor.sars.easyfile.sars2021.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * One supporting document of an AuditCase: the uploaded file's name, its PDF bytes and its
 * SupportingDocumentStatusEnum text.
 */
@Entity
public class AuditCaseSupportingDocs {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;
	@Column
	private String fileName;
	/**
	 * The PDF may exceed a normal column, so it is stored as a blob.
	 */
	@Lob
	@Column(columnDefinition="blob")
	private byte[] document;
	@Column
	private String status;

	/**
	 * JPA needs this no-argument constructor to build loaded rows.
	 */
	public AuditCaseSupportingDocs() {
	}

	public AuditCaseSupportingDocs(String fileName, byte[] document, String status) {
		this.fileName = fileName;
		this.document = document;
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getDocument() {
		return document;
	}

	public void setDocument(byte[] document) {
		this.document = document;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
