/*
 * Persists one employee registration under an employer in a table named Registration. It carries
 * the employer's PAYE reference and name; the employee's names, identity, tax, passport and
 * employee numbers; a certificate number, status and period; and several numeric ids. All are
 * plain values, and the setters do no checking. A lifecycle callback sets lastUpdated on every
 * insert and update, so that field shows when JPA last wrote the row.
 */
package za.co.dorvilor.sars.easyfile.sars2021.entities;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "Registration")
public class Registration {

    /**
     * The key is a long assigned by the database identity column, and it is 0 until the row is
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long uuid;

    private String payeRef;
    private String employerName;
    private String certificateNumber;
    private String empSurname;
    private String empFirstName;
    private String idNo;
    private String taxReferenceNumber;
    private String initials;
    private String passportNumber;
    private String countryOfIssue;
    /**
     * Kept as a string exactly as given; nothing in this class parses or checks its format.
     */
    private String dateOfBirth;
    private String employeeNumber;
    private String status;
    /**
     * This field and the other primitive ids are stored as 0 when never set, so these columns
     * never receive null from this class.
     */
    private long employeeID;
    private int regTypeID;
    private String period;
    private long compID;
    private long regResId;
    private Date lastUpdated;

    public void setPayeRef(String payeRef){
        this.payeRef = payeRef;
    }

    public String getPayeRef(){
        return this.payeRef;
    }

    public void setEmployerName(String employerName){
        this.employerName = employerName;
    }

    public String getEmployerName(){
        return this.employerName;
    }

    public void setCertificateNumber(String certificateNumber){
        this.certificateNumber = certificateNumber;
    }

    public String getCertificateNumber(){
        return this.certificateNumber;
    }

    public void setEmpSurname(String empSurname){
        this.empSurname = empSurname;
    }

    public String getEmpSurname(){
        return this.empSurname;
    }

    public void setEmpFirstName(String empFirstName){
        this.empFirstName = empFirstName;
    }

    public String getEmpFirstName(){
        return this.empFirstName;
    }

    public void setIdNo(String idNo){
        this.idNo = idNo;
    }

    public String getIdNo(){
        return this.idNo;
    }

    public void setTaxReferenceNumber(String taxReferenceNumber){
        this.taxReferenceNumber = taxReferenceNumber;
    }

    public String getTaxReferenceNumber(){
        return this.taxReferenceNumber;
    }

    public void setInitials(String initials){
        this.initials = initials;
    }

    public String getInitials(){return this.initials;}

    public void setPassportNumber(String passportNumber){
        this.passportNumber = passportNumber;
    }

    public String getPassportNumber(){
        return this.passportNumber;
    }

    public void setCountryOfIssue(String countryOfIssue){
        this.countryOfIssue = countryOfIssue;
    }

    public String getCountryOfIssue(){
        return this.countryOfIssue;
    }

    public void setDateOfBirth(String dateOfBirth){
        this.dateOfBirth = dateOfBirth;
    }

    public String getDateOfBirth(){
        return this.dateOfBirth;
    }

    public void setEmployeeNumber(String employeeNumber){
        this.employeeNumber = employeeNumber;
    }

    public String getEmployeeNumber(){
        return this.employeeNumber;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setEmployeeID(long employeeID){
        this.employeeID = employeeID;
    }

    public long getEmployeeID(){
        return employeeID;
    }

    public void setRegTypeID(int regTypeID){
        this.regTypeID = regTypeID;
    }

    public int getRegTypeID(){
        return regTypeID;
    }

    public void setPeriod(String period){
        this.period = period;
    }

    public String getPeriod(){
        return period;
    }

    public void setCompID(long compID){
        this.compID = compID;
    }

    public long getCompID(){
        return compID;
    }

    public void setRegResId(long regResId){
        this.regResId = regResId;
    }

    public long getRegResId(){
        return regResId;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Any value set here is replaced by preCommit the next time the entity is persisted or
     * updated.
     */
    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Runs before the insert and before each update and sets lastUpdated to the current JVM time,
     * so every row JPA writes carries the time of that write.
     */
    @PrePersist
    @PreUpdate
    public void preCommit() {
        this.lastUpdated = new Date();
    }
}
