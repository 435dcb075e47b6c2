/*
 * Stores one piece of correspondence as a JPA entity, keyed by a generated id and by a letter id
 * that the schema requires to be present and unique. The letter body sits in a CLOB, next to its
 * message type, status, issue and creation dates, read and archived flags, and an optional PAYE
 * reference and case number. There is no explicit constructor, so JPA and callers use the implicit
 * no-argument one and fill the object through setters.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

@Entity
public class NotificationCentreCorrespondence {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    /**
     * Because of the unique constraint, saving a second row with the same letterId fails at the
     * database instead of replacing the first row.
     */
    @Column(nullable = false, unique = true)
    private long letterId;
    @Column
    private String PAYEReferenceNumber;
    /**
     * This is a primitive int, so nullable=false is always met, and an unset year is stored as 0.
     */
    @Column(nullable = false)
    private int taxYear;
    /**
     * The full letter content goes into an explicit clob column, which is not bounded like a
     * varchar.
     */
    @Lob
    @Column(columnDefinition = "clob", nullable = false)
    private String data;
    @Column(nullable = false)
    private String messageType;
    @Column(nullable = false)
    private String sarsStatus;
    /**
     * This column and dateCreated are not-null, so persisting before both setters have been called
     * is rejected by the database.
     */
    @Column(nullable = false)
    private Date dateIssued;
    @Column(nullable = false)
    private boolean readStatus;
    @Column(nullable = false)
    private boolean archived;
    @Column(nullable = false)
    private Date dateCreated;
    @Column
    private String caseNumber;

    /**
     * Includes the entire data CLOB, so one log line can be as long as the letter itself.
     */
    @Override
    public String toString() {
        return "NotificationCentreCorrespondence{" +
                "id=" + id +
                ", letterId=" + letterId +
                ", PAYEReferenceNumber='" + PAYEReferenceNumber + '\'' +
                ", taxYear=" + taxYear +
                ", data='" + data + '\'' +
                ", messageType='" + messageType + '\'' +
                ", sarsStatus='" + sarsStatus + '\'' +
                ", dateIssued=" + dateIssued +
                ", readStatus=" + readStatus +
                ", archived=" + archived +
                ", dateCreated=" + dateCreated +
                ", caseNumber='" + caseNumber + '\'' +
                '}';
    }

    public long getId() {
        return id;
    }

    public long getLetterId() {
        return letterId;
    }

    public String getPAYEReferenceNumber() {
        return PAYEReferenceNumber;
    }

    public int getTaxYear() {
        return taxYear;
    }

    public String getData() {
        return data;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSarsStatus() {
        return sarsStatus;
    }

    /**
     * Returns the stored Date instance itself, so changing it also changes this entity's value.
     */
    public Date getDateIssued() {
        return dateIssued;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public boolean isArchived() {
        return archived;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLetterId(long letterId) {
        this.letterId = letterId;
    }

    public void setPAYEReferenceNumber(String PAYEReferenceNumber) {
        this.PAYEReferenceNumber = PAYEReferenceNumber;
    }

    public void setTaxYear(int taxYear) {
        this.taxYear = taxYear;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSarsStatus(String sarsStatus) {
        this.sarsStatus = sarsStatus;
    }

    public void setDateIssued(Date dateIssued) {
        this.dateIssued = dateIssued;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }
}
