/*
 * JPA entity for a stored tax-directive file. Each row links one-to-one to a PAYERefCatalogue
 * entry and holds the period, the full data text, the creation date and the file id. Period, data,
 * dateCreated and fileId are declared non-nullable, so all four must be set before the entity is
 * persisted. The id comes from an identity column on insert.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import za.co.dorvilor.sars.easyfile.localentities.PAYERefCatalogue;

@Table
@Entity
public class TaxDirectives {
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id; 
	/**
	 * One-to-one link, so each row references a single PAYERefCatalogue entry.
	 */
	@OneToOne
	private PAYERefCatalogue payeRefCatalogue;
	@Column(nullable=false)
	private String period;
	@Lob
	@Column(columnDefinition="clob", nullable=false)
	private String data;
	@Column(nullable=false)
	private Date dateCreated;
	/**
	 * Boxed Long, yet declared non-nullable, so leaving fileId null is not caught by Java but only
	 * at the column constraint.
	 */
	@Column(nullable=false)
	private Long fileId;
	
	public Long getId() {
		return id;
	}
	public PAYERefCatalogue getPayeRefCatalogue() {
		return payeRefCatalogue;
	}
	public String getPeriod() {
		return period;
	}
	public String getData() {
		return data;
	}
	public Date getDateCreated() {
		return dateCreated;
	}
	public Long getFileId() {
		return fileId;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPayeRefCatalogue(PAYERefCatalogue payeRefCatalogue) {
		this.payeRefCatalogue = payeRefCatalogue;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}
	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
	
	
}
