/*
 * JPA entity for one audit case: a PAYE reference, case number, type, letter type, status,
 * timestamp, period, free-form form data, and a list of supporting documents. The documents are
 * loaded eagerly and cascaded with the case. They change only through addSupportingDoc and
 * removeSupportingDoc, and the getter returns a copy. Unlike TaxUser, adding a document sets no
 * back-reference on it.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;

@Entity
public class AuditCase {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;
	@Column
	private String PAYEReferenceNumber;
	/**
	 * Stored as a CLOB so large form payloads are not held to a VARCHAR length.
	 */
	@Lob
	@Column(columnDefinition="clob")
	private String formData;
	@Column
	private String caseNumber;
	@Column
	private String caseType;
	@Column
	private String letterType;
	@Column
	private String status;
	@Column
	private Date dateTime;
	@Column
	private String moreInfo;
	@Column
	private String period;
	/**
	 * EAGER loads the documents with every case. Cascade ALL persists and deletes them together
	 * with it.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	private List<AuditCaseSupportingDocs> supportingDocs = new ArrayList<>();

	public void setSupportingDocs(List<AuditCaseSupportingDocs> supportingDocs) {
		// Adds to the existing list instead of replacing it. For example, [X] merged with [X, Y]
		// gives [X, Y]. A null argument throws NullPointerException.
		supportingDocs.forEach(this::addSupportingDoc);
	}

	public List<AuditCaseSupportingDocs> getSupportingDocs() {
		// A copy, so changes to the result do not reach the mapped collection.
		return new ArrayList<>(supportingDocs);
	}

	public void addSupportingDoc(AuditCaseSupportingDocs supportingDoc) {
		// Duplicates are matched by AuditCaseSupportingDocs equality and ignored.
		if(supportingDocs.contains(supportingDoc))
			return;
		supportingDocs.add(supportingDoc);
	}

	public void removeSupportingDoc(AuditCaseSupportingDocs supportingDoc) {
		// Removing a document that is not present does nothing.
		if(!supportingDocs.contains(supportingDoc))
			return;
		supportingDocs.remove(supportingDoc);
	}

	/**
	 * Overwrites the value the database would generate on insert.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setPAYEReferenceNumber(String PAYEReferenceNumber) {
		this.PAYEReferenceNumber = PAYEReferenceNumber;
	}

	public void setFormData(String formData) {
		this.formData = formData;
	}

	public void setCaseNumber(String caseNumber) {
		this.caseNumber = caseNumber;
	}

	public void setCaseType(String caseType) {
		this.caseType = caseType;
	}

	public void setLetterType(String letterType) {
		this.letterType = letterType;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public long getId() {
		return id;
	}

	public String getPAYEReferenceNumber() {
		return PAYEReferenceNumber;
	}

	public String getFormData() {
		return formData;
	}

	public String getCaseNumber() {
		return caseNumber;
	}

	public String getCaseType() {
		return caseType;
	}

	public String getLetterType() {
		return letterType;
	}

	public String getStatus() {
		return status;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	public String getPeriod() {
		return period;
	}
}
