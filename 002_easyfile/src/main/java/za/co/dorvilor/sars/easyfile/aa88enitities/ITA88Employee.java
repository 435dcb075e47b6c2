/*
 * JPA entity for one employee row, keyed by a generated id, holding IDNumber, payeRef, taxRefNum
 * and name. The table puts the IDNumber and taxRefNum pair under a unique constraint and indexes
 * IDNumber, taxRefNum and name separately for lookups. The four-argument constructor sets every
 * field except id, which the provider assigns on insert. toJSON and toString render the row.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

/**
 * Saving a second row with the same IDNumber and taxRefNum pair fails at the database with a
 * constraint violation. The column names listed here must match the mapped field names, so
 * renaming a field means updating these strings too.
 */
@Entity
@Table(
        uniqueConstraints = @UniqueConstraint(name = "udx_aa88_employee", columnNames = { "IDNumber", "taxRefNum"}),
        indexes = {
                @Index(name = "ita88Employee_idx_IDNumber", columnList = "IDNumber"),
                @Index(name = "ita88Employee_idx_taxRefNum", columnList = "taxRefNum"),
                @Index(name = "ita88Employee_idx_empName", columnList = "name")
        }
)
public class ITA88Employee {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    // id is required for JPA, so we can find each row individually
    private long id;
    // Not marked nullable=false, so unlike the other three strings it may be stored as null.
    private String IDNumber;

    @Column(nullable = false)
    private String payeRef;
    @Column(nullable = false)
    private String taxRefNum;
    @Column(nullable = false)
    private String name;

    // JPA uses this no-argument constructor to build instances for rows loaded from the database.
    public ITA88Employee() {
    }

    // Leaves id at 0; the real value arrives only once the row is inserted.
    public ITA88Employee(String IDNumber, String payeRef, String taxRefNum, String name) {
        this.IDNumber = IDNumber;
        this.payeRef = payeRef;
        this.taxRefNum = taxRefNum;
        this.name = name;
    }

    // Puts id, IDNumber, payeRef, taxRefNum and name, in that order, between braces through
    // JSONUtil.addNotExist. On an unsaved object the id passed is 0.
    public String toJSON(){
        StringBuilder ret = new StringBuilder();
        ret.append("{");

        JSONUtil.addNotExist(ret, this.id, "id");
        JSONUtil.addNotExist(ret, this.IDNumber, "IDNumber");
        JSONUtil.addNotExist(ret, this.payeRef, "payeRef");
        JSONUtil.addNotExist(ret, this.taxRefNum, "taxRefNum");
        JSONUtil.addNotExist(ret, this.name, "name");

        ret.append("}");

        return ret.toString();
    }

    @Override
    public String toString() {
        return "ITA88Employee{" +
                "id=" + id +
                ", IDNumber='" + IDNumber + '\'' +
                ", payeRef='" + payeRef + '\'' +
                ", taxRefNum='" + taxRefNum + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public void setPayeRef(String payeRef) {
        this.payeRef = payeRef;
    }

    public void setTaxRefNum(String taxRefNum) {
        this.taxRefNum = taxRefNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public String getPayeRef() {
        return payeRef;
    }

    public String getTaxRefNum() {
        return taxRefNum;
    }

    public String getName() {
        return name;
    }
}
