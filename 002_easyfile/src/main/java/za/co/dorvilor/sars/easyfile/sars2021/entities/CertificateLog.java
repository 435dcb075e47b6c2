/*
 * JPA entity for the CERTIFICATE_LOG table that records one certificate action with its
 * certificate numbers, people, counts and a merged flag. Each of the three constructors fills a
 * different subset. The first stores a cancellation date, the second an explicit id and a revival
 * date, and the third always sets action to TRANSFERRED and stores the transferred certificate,
 * its date and the from and to employee ids. Dates are kept as strings in whatever format callers
 * supply. Fields a constructor does not set stay null, 0 or false.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import za.co.dorvilor.sars.easyfile.sars2021.entities.enums.CertificateAction;

@Entity
@Table(name = "CERTIFICATE_LOG")
public class CertificateLog {
    /**
     * Boxed, so it is null until the database assigns an identity on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private CertificateAction action;
    private String fromCert;
    private String toCert;
    private String transferedCertificate;
    /**
     * Set only by the cancellation constructor or its setter.
     */
    private String dateCancelled;
    private String dateRevived;
    private String dateTransfered;
    /**
     * Unlike the next two counts, this one has no column default.
     */
    private int capturedCount;
    /**
     * A Java int already starts at 0, so inserts through this entity write 0 unless set. The
     * column default only covers rows inserted by other means.
     */
    @Column(nullable = false, columnDefinition = "int default 0")
    private int createdCount;
    @Column(nullable = false, columnDefinition = "int default 0")
    private int incompleteCount;
    private long fromEmployee;
    private long toEmployee;
    private String fromName;
    private String toName;
    /**
     * Column default false, which matches the Java default for rows written elsewhere.
     */
    @Column(columnDefinition = "boolean DEFAULT false")
    private boolean isMerged;

    /**
     * No-argument constructor used by JPA to build instances from rows.
     */
    public CertificateLog() {
    }

    /**
     * Cancellation record. dateRevived, the transfer fields and both employee ids stay unset, and
     * createdCount and incompleteCount stay 0.
     */
    public CertificateLog(CertificateAction action, String fromCert, String toCert, String dateCancelled, int capturedCount, String fromName, String toName, boolean isMerged) {
        this.action = action;
        this.fromCert = fromCert;
        this.toCert = toCert;
        this.dateCancelled = dateCancelled;
        this.capturedCount = capturedCount;
        this.fromName = fromName;
        this.toName = toName;
        this.isMerged = isMerged;
    }

    /**
     * Revival record. The id is given explicitly and autoboxed, so it is never null here.
     * dateCancelled and the transfer fields stay unset.
     */
    public CertificateLog(long id, CertificateAction action, String fromCert, String toCert, String dateRevived, int capturedCount, String fromName, String toName, boolean isMerged) {
        this.id = id;
        this.action = action;
        this.fromCert = fromCert;
        this.toCert = toCert;
        this.dateRevived = dateRevived;
        this.capturedCount = capturedCount;
        this.fromName = fromName;
        this.toName = toName;
        this.isMerged = isMerged;
    }

    /**
     * Transfer record. fromCert, toCert and capturedCount are left unset, and action is forced to
     * TRANSFERRED whatever the caller wants.
     */
    public CertificateLog(String transferedCertificate, String dateTransfered, long fromEmployee, long toEmployee, String fromName, String toName, boolean isMerged) {
        this.action = CertificateAction.TRANSFERRED;
        this.transferedCertificate = transferedCertificate;
        this.dateTransfered = dateTransfered;
        this.fromEmployee = fromEmployee;
        this.toEmployee = toEmployee;
        this.fromName = fromName;
        this.toName = toName;
        this.isMerged = isMerged;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CertificateAction getAction() {
        return action;
    }

    public void setAction(CertificateAction action) {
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

    public String getDateRevived() {
        return dateRevived;
    }

    public void setDateRevived(String dateRevived) {
        this.dateRevived = dateRevived;
    }

    public int getCapturedCount() {
        return capturedCount;
    }

    public void setCapturedCount(int capturedCount) {
        this.capturedCount = capturedCount;
    }

    public String getTransferedCertificate() {
        return transferedCertificate;
    }

    public void setTransferedCertificate(String transferedCertificate) {
        this.transferedCertificate = transferedCertificate;
    }

    public String getDateTransfered() {
        return dateTransfered;
    }

    public void setDateTransfered(String dateTransfered) {
        this.dateTransfered = dateTransfered;
    }

    public long getFromEmployee() {
        return fromEmployee;
    }

    public void setFromEmployee(long fromEmployee) {
        this.fromEmployee = fromEmployee;
    }

    public long getToEmployee() {
        return toEmployee;
    }

    public void setToEmployee(long toEmployee) {
        this.toEmployee = toEmployee;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    public void setCreatedCount(int createdCount) {
        this.createdCount = createdCount;
    }

    public int getIncompleteCount() {
        return incompleteCount;
    }

    public void setIncompleteCount(int incompleteCount) {
        this.incompleteCount = incompleteCount;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public boolean isMerged() {
        return isMerged;
    }

    /**
     * The isMerged and setMerged pair exposes a boolean bean property called merged, even though
     * the field is named isMerged.
     */
    public void setMerged(boolean merged) {
        this.isMerged = merged;
    }
}
