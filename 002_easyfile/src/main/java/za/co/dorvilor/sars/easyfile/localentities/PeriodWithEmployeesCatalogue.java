/*
 * A JPA entity that holds one period string under an id the database generates. JPA uses the
 * no-argument constructor, and the period constructor leaves the id at 0 until the row is
 * inserted.
 */
package za.co.dorvilor.sars.easyfile.localentities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One row per period that has had employees created, kept in the payeRef's database.
 */
@Entity
@Table
public class PeriodWithEmployeesCatalogue {
    /**
     * The id is a primitive long, so a row not yet saved reads 0, not null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String period;

    public PeriodWithEmployeesCatalogue() {
    }

    public PeriodWithEmployeesCatalogue(String period) {
        this.period = period;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
