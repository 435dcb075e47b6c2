/*
 * Maps a reconciliation record to a database table through JPA. The record holds a PAYE reference,
 * the employee's ID number and tax reference, a reconDate and taxType as text, a beID link, and
 * opening balance, appointment, cancellation, settlement, closing balance and def amounts as
 * floats. The persistence provider reads and writes the fields, and other code fills or inspects
 * an instance through the getters and setters. toJSON and toString render the same state as text,
 * but the two differ in which fields they include.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

/**
 * The unique constraint allows at most one row for each beID value, so saving a second record with
 * a beID already in the table fails at the database. Because beID is a primitive, two records
 * whose beID was never set both carry 0 and collide.
 */
@Entity
@Table(
        uniqueConstraints = {
                @UniqueConstraint(
                        name = "udx_aa88_recon_beid",
                        columnNames = "beID"
                )
        }
)
public class ITA88Recon {
    // The database assigns this key through an identity column on insert, so a new instance reads
    // 0 here until that insert has run.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String payeRef;
    // Both identity columns are declared not null, so persisting with either one left null is
    // rejected. payeRef above carries no such rule.
    @Column(nullable = false)
    private String employeeIDNum;
    @Column(nullable = false)
    private String employeeTaxRef;
    // The amounts are single-precision floats, which keep about seven significant digits. For
    // example, 1234567.89 is stored as 1234567.875.
    private float balanceStart;
    private float appointments;
    private float cancellations;
    private float settlements;
    private float balanceEnd;
    private float def;
    // Kept as free text; this class does no date parsing or format check.
    private String reconDate;
    private String taxType;
    // As a primitive long this always holds a value, 0 by default, so the not-null rule cannot
    // fail from the Java side.
    @Column(nullable = false)
    private long beID;

    // Builds the text by passing each field and its key to JSONUtil.addNotExist between an opening
    // and a closing brace. beID is never passed, so it appears in toString but not in this output.
    public String toJSON(){
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        JSONUtil.addNotExist(ret, this.id, "id");
        JSONUtil.addNotExist(ret, this.payeRef, "payeRef");
        JSONUtil.addNotExist(ret, this.employeeIDNum, "employeeIDNum");
        JSONUtil.addNotExist(ret, this.employeeTaxRef, "employeeTaxRef");
        JSONUtil.addNotExist(ret, this.balanceStart, "balanceStart");
        JSONUtil.addNotExist(ret, this.appointments, "appointments");
        JSONUtil.addNotExist(ret, this.cancellations, "cancellations");
        JSONUtil.addNotExist(ret, this.settlements, "settlements");
        JSONUtil.addNotExist(ret, this.balanceEnd, "balanceEnd");
        JSONUtil.addNotExist(ret, this.def, "def");
        JSONUtil.addNotExist(ret, this.reconDate, "reconDate");
        JSONUtil.addNotExist(ret, this.taxType, "taxType");
        ret.append("}");
        return ret.toString();
    }

    // Lists every field, beID included, and wraps the string fields in single quotes, so a null
    // string prints as 'null'.
    @Override
    public String toString() {
        return "ITA88Recon{" +
                "id=" + id +
                ", payeRef='" + payeRef + '\'' +
                ", employeeIDNum='" + employeeIDNum + '\'' +
                ", employeeTaxRef='" + employeeTaxRef + '\'' +
                ", balanceStart=" + balanceStart +
                ", appointments=" + appointments +
                ", cancellations=" + cancellations +
                ", settlements=" + settlements +
                ", balanceEnd=" + balanceEnd +
                ", def=" + def +
                ", reconDate='" + reconDate + '\'' +
                ", taxType='" + taxType + '\'' +
                ", beID=" + beID +
                '}';
    }

    public long getId() {
        return id;
    }

    public String getPayeRef() {
        return payeRef;
    }

    public String getEmployeeIDNum() {
        return employeeIDNum;
    }

    public String getEmployeeTaxRef() {
        return employeeTaxRef;
    }

    public float getBalanceStart() {
        return balanceStart;
    }

    public float getAppointments() {
        return appointments;
    }

    public float getCancellations() {
        return cancellations;
    }

    public float getSettlements() {
        return settlements;
    }

    public float getBalanceEnd() {
        return balanceEnd;
    }

    public float getDef() {
        return def;
    }

    public String getReconDate() {
        return reconDate;
    }

    public String getTaxType() {
        return taxType;
    }

    public long getBeID() {
        return beID;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPayeRef(String payeRef) {
        this.payeRef = payeRef;
    }

    public void setEmployeeIDNum(String employeeIDNum) {
        this.employeeIDNum = employeeIDNum;
    }

    public void setEmployeeTaxRef(String employeeTaxRef) {
        this.employeeTaxRef = employeeTaxRef;
    }

    public void setBalanceStart(float balanceStart) {
        this.balanceStart = balanceStart;
    }

    public void setAppointments(float appointments) {
        this.appointments = appointments;
    }

    public void setCancellations(float cancellations) {
        this.cancellations = cancellations;
    }

    public void setSettlements(float settlements) {
        this.settlements = settlements;
    }

    public void setBalanceEnd(float balanceEnd) {
        this.balanceEnd = balanceEnd;
    }

    public void setDef(float def) {
        this.def = def;
    }

    public void setReconDate(String reconDate) {
        this.reconDate = reconDate;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public void setBeID(long beID) {
        this.beID = beID;
    }
}
