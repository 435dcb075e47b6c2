/*
 * JPA entity that persists a file's PAYE reference, tax year, period, version, name, text content,
 * txId string and creation date. The database assigns its id from an identity column on insert.
 * fileId is a separate plain column set by the caller, so the two numbers are independent. The
 * full-argument constructor fills every field except id and leaves that one to the database.
 */
package za.co.dorvilor.sars.easyfile.etventities;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class EmpTaxValFile {
    /**
     * IDENTITY generation means the database assigns the row id at insert. Before persisting, the
     * field reads 0 because it is a primitive long.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    /**
     * Not mapped as a key or as unique, so several rows can hold the same fileId.
     */
    private long fileId;

    private String payeRefNo;
    private int txYear;
    private String taxPeriod;
    private int version;
    private String fileName;

    /**
     * The CLOB column definition lets content go past ordinary VARCHAR limits. The target database
     * must accept that type name in its DDL.
     */
    @Column(columnDefinition = "CLOB")
    private String data;

    private String txId;

    private Date createdDate;

    /**
     * JPA needs this no-argument constructor to build entities when it loads rows.
     */
    public EmpTaxValFile() {}
    /**
     * Leaves id untouched so the identity column can supply it when the entity is persisted.
     */
    public EmpTaxValFile(long fileId, String payeRefNo, int txYear, String taxPeriod, int version, String fileName, String data, String txId, Date createdDate) {
        this.fileId = fileId;
        this.payeRefNo = payeRefNo;
        this.txYear = txYear;
        this.taxPeriod = taxPeriod;
        this.version = version;
        this.fileName = fileName;
        this.data = data;
        this.txId = txId;
        this.createdDate = createdDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public void setTxYear(int txYear) {
        this.txYear = txYear;
    }

    public void setTaxPeriod(String taxPeriod) {
        this.taxPeriod = taxPeriod;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public long getId() {
        return id;
    }

    public long getFileId() {
        return fileId;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public int getTxYear() {
        return txYear;
    }

    public String getTaxPeriod() {
        return taxPeriod;
    }

    public int getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getData() {
        return data;
    }

    public String getTxId() {
        return txId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}
