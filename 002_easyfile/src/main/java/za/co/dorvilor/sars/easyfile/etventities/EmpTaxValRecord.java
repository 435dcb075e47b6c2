/*
 * JPA entity that stores one record's text content against a fileID. Its id is generated by the
 * database and is separate from the recordId the caller supplies.
 */
package za.co.dorvilor.sars.easyfile.etventities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class EmpTaxValRecord {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    /**
     * Distinct from id: the database supplies id, while recordId comes from the constructor or the
     * setter.
     */
    private long recordId;
    private long fileID;
    /**
     * Uses a CLOB column so record content is not limited by VARCHAR length.
     */
    @Column(columnDefinition = "CLOB")
    private String data;

    /**
     * JPA needs this no-argument constructor to build instances from rows.
     */
    public EmpTaxValRecord() {
    }

    public EmpTaxValRecord(long recordId, long fileID, String data) {
        this.recordId = recordId;
        this.fileID = fileID;
        this.data = data;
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
