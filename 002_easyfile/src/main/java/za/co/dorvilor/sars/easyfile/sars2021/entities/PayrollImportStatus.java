/*
 * Tracks one payroll import run as a JPA entity: the file path, when it was processed, a total
 * line count and a processed line count, open and active flags, status, validation type, period
 * and PAYE reference. Certificate numbers gathered for the run go to a separate element-collection
 * table. RecordImportStatus rows point back here through a foreign key and can be built from a
 * bare id using the one-argument constructor.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.ValidationType;

@Entity
@Table
public class PayrollImportStatus {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String path;
    private Date dateProcessed;
    private long lineCount;
    private long processedLines;
    private boolean isOpen;
    private String status;
    private ValidationType type;
    private boolean active;
    private String period;
    private String payeRef;
    /**
     * Its getter does not read this field; it formats dateProcessed anew on each call.
     */
    @Transient
    private String dateProcessedString;
    /**
     * Stored in table certificate_numbersList, one row per number, and joined back to this entity
     * through a column named id.
     */
    @ElementCollection
    @CollectionTable(
            name="certificate_numbersList", joinColumns=@JoinColumn(name="id")
    )
    @Column(name = "certificateNumbers")
    private List<String> certificateNumbers;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets active to true, the same as the no-argument constructor.
     */
    public PayrollImportStatus(long id, String path, Date dateProcessed, long lineCount, long processedLines, boolean isOpen) {
        this.id = id;
        this.path = path;
        this.dateProcessed = dateProcessed;
        this.lineCount = lineCount;
        this.processedLines = processedLines;
        this.isOpen = isOpen;
        this.active = true;
    }

    public PayrollImportStatus() {
        this.active = true;
    }

    /**
     * Sets only the id and leaves active false; RecordImportStatus uses it to refer to an existing
     * row by key.
     */
    public PayrollImportStatus(long id) {
        setId(id);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getDateProcessed() {
        return dateProcessed;
    }

    public void setDateProcessedString(String dateProcessedString) {
        this.dateProcessedString = dateProcessedString;
    }
    /**
     * Formats dateProcessed in the JVM's default time zone on a 24-hour clock, so an instant at
     * 10:00 UTC reads 12:00:00 on a host in UTC+2. toInstant is called directly, so dateProcessed
     * must already be set.
     */
    public String getDateProcessedString() {
        return getDateProcessed().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
                .format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
    }

    public void setDateProcessed(Date dateProcessed) {
        this.dateProcessed = dateProcessed;
    }

    public long getLineCount() {
        return lineCount;
    }

    public void setLineCount(long lineCount) {
        this.lineCount = lineCount;
    }

    public long getProcessedLines() {
        return processedLines;
    }

    public void setProcessedLines(long processedLines) {
        this.processedLines = processedLines;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public ValidationType getType() {
        return type;
    }

    public void setType(ValidationType type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCertificateNumbers(List<String> certificateNumbers) {
        this.certificateNumbers = certificateNumbers;
    }

    public List<String> getCertificateNumbers() {
        return certificateNumbers;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPayeRef() {
        return payeRef;
    }

    public void setPayeRef(String payeRef) {
        this.payeRef = payeRef;
    }
}
