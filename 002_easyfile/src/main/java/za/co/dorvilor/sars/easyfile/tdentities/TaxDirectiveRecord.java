/*
 * JPA entity for one stored tax-directive record, keyed by a database-generated id. It also holds
 * a record number, the id of the file it belongs to, and its payload text.
 */
package za.co.dorvilor.sars.easyfile.tdentities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class TaxDirectiveRecord {
	/**
	 * Leaves id at its default of 0, so the identity column assigns the real key when the row is
	 * inserted.
	 */
	public TaxDirectiveRecord(long recordId, long fileID, String data) {
		super();
		this.recordId = recordId;
		this.fileID = fileID;
		this.data = data;
	}
	public TaxDirectiveRecord() {
		super();
	}
	
	public void setId(long id) {
		this.id = id;
	}
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	public void setFileID(long fileID) {
		this.fileID = fileID;
	}
	public void setData(String data) {
		this.data = data;
	}
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;
	private long recordId;
	private long fileID;
	/**
	 * The payload is mapped to a CLOB column, so large record text is not limited by a normal
	 * string column length.
	 */
	@Column(columnDefinition="CLOB")
	private String data;
	
	public long getId() {
		return id;
	}
	public long getRecordId() {
		return recordId;
	}
	public long getFileID() {
		return fileID;
	}
	public String getData() {
		return data;
	}
}
