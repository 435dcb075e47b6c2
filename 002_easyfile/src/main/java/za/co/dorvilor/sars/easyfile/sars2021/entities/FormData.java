/*
 * Holds one tax form as a JPA entity: its type, tax year, reference, status and the full form XML,
 * along with resubmission and revision markers and a list of per-employee PAYE failures that is
 * saved with it. The employer and the four totals are transient, so they exist only on the
 * in-memory object and come back null after a reload. Failures should be added through
 * addPAYEFailure, which skips null and duplicate entries, while setPayeFailures swaps the whole
 * list without any check.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

@Table
@Entity
public class FormData {

    /**
     * The database assigns this identity key on insert; on a new object it stays 0 until the
     * object is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    private String FormType;
    private String TaxYear;
    /**
     * Transient like the four totals below: the constructor or setter fills it, but it is never
     * written to the table.
     */
    @Transient
    private Employer employer;
    @Transient
    private String payeTotal;
    @Transient
    private String sdlTotal;
    @Transient
    private String uifTotal;
    @Transient
    private String etiTotal;
    private String referenceNumber;
    private String status;
    /**
     * A CLOB column, so the whole form XML is stored in one field rather than in a length-limited
     * varchar.
     */
    @Column(columnDefinition = "CLOB")
    private String formXML;
    private int resubmission;
    private String revisionInd;
    private String modified_dt;
    private String source;
    /**
     * The column default matches the Java default of false, so a new object and a row inserted
     * without this column agree.
     */
    @Column(columnDefinition = "boolean DEFAULT false")
    private boolean savedToDisk;
    private boolean ownValues;
    private boolean fullResubmissionLocked;
    /**
     * CascadeType.ALL persists, merges and removes the failure rows together with this form, and
     * the list starts empty rather than null.
     */
    @OneToMany(cascade = CascadeType.ALL)
    private List<EmployeePAYEFailures> payeFailures = new ArrayList<>();
    private String transactionID;

    public FormData() {
    }

    /**
     * Sets every persisted scalar except source, savedToDisk and transactionID, which keep their
     * defaults of null, false and null, and leaves the failure list empty.
     */
    public FormData(String FormType, String TaxYear, Employer employer, String ReferenceNumber, String status, String formXML, int resubmission, String revisionInd,
                    String modified_dt, boolean ownValues, boolean fullResubmissionLocked) {
        this.FormType = FormType;
        this.TaxYear = TaxYear;
        this.employer = employer;
        this.referenceNumber = ReferenceNumber;
        this.status = status;
        this.formXML = formXML;
        this.resubmission = resubmission;
        this.revisionInd = revisionInd;
        this.modified_dt = modified_dt;
        this.ownValues = ownValues;
        this.fullResubmissionLocked = fullResubmissionLocked;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFormType() {
        return FormType;
    }

    public void setFormType(String formType) {
        this.FormType = formType;
    }

    public String getTaxYear() {
        return TaxYear;
    }

    public void setTaxYear(String taxYear) {
        this.TaxYear = taxYear;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFormXML() {
        return formXML;
    }

    public void setFormXML(String formXML) {
        this.formXML = formXML;
    }

    public int getResubmission() {
        return resubmission;
    }

    public void setResubmission(int resubmission) {
        this.resubmission = resubmission;
    }

    public String getRevisionInd() {
        return revisionInd;
    }

    public void setRevisionInd(String revisionInd) {
        this.revisionInd = revisionInd;
    }

    public String getModified_dt() {
        return modified_dt;
    }

    public void setModified_dt(String modified_dt) {
        this.modified_dt = modified_dt;
    }

    public boolean isOwnValues() {
        return ownValues;
    }

    public void setOwnValues(boolean ownValues) {
        this.ownValues = ownValues;
    }

    public String getPayeTotal() {
        return payeTotal;
    }

    public void setPayeTotal(String payeTotal) {
        this.payeTotal = payeTotal;
    }

    public String getSdlTotal() {
        return sdlTotal;
    }

    public void setSdlTotal(String sdlTotal) {
        this.sdlTotal = sdlTotal;
    }

    public String getUifTotal() {
        return uifTotal;
    }

    public void setUifTotal(String uifTotal) {
        this.uifTotal = uifTotal;
    }

    public String getEtiTotal() {
        return etiTotal;
    }

    public void setEtiTotal(String etiTotal) {
        this.etiTotal = etiTotal;
    }

    public Employer getEmployer() {
        return employer;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<EmployeePAYEFailures> getPayeFailures() {
        return payeFailures;
    }

    /**
     * Replaces the list instance itself, so later addPAYEFailure calls act on the new list, and
     * passing null makes those calls throw.
     */
    public void setPayeFailures(List<EmployeePAYEFailures> payeFailures) {
        this.payeFailures = payeFailures;
    }

    public boolean isSavedToDisk() {
        return savedToDisk;
    }

    public boolean isFullResubmissionLocked() {
        return fullResubmissionLocked;
    }

    public void setFullResubmissionLocked(boolean fullResubmissionLocked) {
        this.fullResubmissionLocked = fullResubmissionLocked;
    }

    public void setSavedToDisk(boolean savedToDisk) {
        this.savedToDisk = savedToDisk;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * Appends a failure only when no stored entry has both the same status description and the
     * same status code. For example, with an entry of code X and description A already present,
     * another X/A is dropped, but Y/A is added. equals is called on the stored entries' values, so
     * those values must be non-null.
     */
    public void addPAYEFailure(EmployeePAYEFailures payeFailure) {
        if(payeFailure == null)
            return;
        EmployeePAYEFailures pFailure = payeFailures.stream().filter(pF -> pF.getStatusDescription().equals(payeFailure.getStatusDescription())
                && pF.getStatusCode().equals(payeFailure.getStatusCode()))
            .findAny()
            .orElse(null);
        if(pFailure == null)
            payeFailures.add(payeFailure);
    }
}
