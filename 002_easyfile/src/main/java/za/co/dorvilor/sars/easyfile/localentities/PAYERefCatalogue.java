/*
 * JPA entity that maps each PAYE reference to an employer name, with a generated id.
 */
package za.co.dorvilor.sars.easyfile.localentities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class PAYERefCatalogue {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    /**
     * Unique column, so saving a duplicate reference fails at the database rather than creating a
     * second row.
     */
    @Column(unique = true)
    private String payeRef;
    private String employerName;

    /**
     * JPA needs this no-argument constructor to instantiate rows when loading them.
     */
    public PAYERefCatalogue() {
    }

    /**
     * Leaves id at zero; with IDENTITY generation the database assigns it on insert.
     */
    public PAYERefCatalogue(String payeRef, String employerName) {
        this.payeRef = payeRef;
        this.employerName = employerName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPayeRef() {
        return payeRef;
    }

    public void setPayeRef(String payeRef) {
        this.payeRef = payeRef;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }
}
