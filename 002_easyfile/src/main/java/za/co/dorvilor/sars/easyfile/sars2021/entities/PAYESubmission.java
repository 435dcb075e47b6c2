/*
 * Persists a summary row for one PAYE submission, keeping company, PAYE reference, tax year,
 * period, transaction id, source, status and modification date as strings. Failures for the
 * submission are held in a transient set, so they exist only while the object is in memory and the
 * set is empty again after the entity is loaded from the database.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table
public class PAYESubmission {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String companyName;
    private String payeReference;
    private String modifyDate;
    private String taxYear;
    private String period;
    private String transactionId;
    private String source;
    private String status;
    /**
     * Because this is a HashSet, duplicates are decided by EmployeePAYEFailures' own equals and
     * hashCode, not by status code and description as in FormData.
     */
    @Transient
    private Set<EmployeePAYEFailures> payeFailures = new HashSet<>();

    /**
     * There is no null check here, and a HashSet accepts a single null element, so null is stored
     * as given.
     */
    public void addPAYEFailure(EmployeePAYEFailures payeFailure) {
        payeFailures.add(payeFailure);
    }

    public long getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPayeReference() {
        return payeReference;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getTaxYear() {
        return taxYear;
    }

    public String getPeriod() {
        return period;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public Set<EmployeePAYEFailures> getPayeFailures() {
        return payeFailures;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPayeReference(String payeReference) {
        this.payeReference = payeReference;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setTaxYear(String taxYear) {
        this.taxYear = taxYear;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Replaces the set instance, so passing null makes later addPAYEFailure calls throw.
     */
    public void setPayeFailures(Set<EmployeePAYEFailures> payeFailures) {
        this.payeFailures = payeFailures;
    }
}
