/*
 * JPA entity pairing an AccessIdentifier with a string value, with many such rows linked to one
 * LocalAccess through the fk_localAccess column.
 */
package za.co.dorvilor.sars.easyfile.localentities;

import javax.persistence.Entity;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import za.co.dorvilor.sars.easyfile.localentities.enums.AccessIdentifier;

@Entity
@Table
public class Limiter  {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    @Enumerated
    private AccessIdentifier identifier;
    private String limiterValue;

    /**
     * Owning side of the LocalAccess.limiters relation: only this field writes the join column, so
     * it must be set for the link to persist.
     */
    @ManyToOne
    @JoinColumn(name = "fk_localAccess")
    private LocalAccess localAccess;

    public long getId() {
        return id;
    }

    public void setLocalAccess(LocalAccess localAccess) {
        this.localAccess = localAccess;
    }

    public void setId(long id) {
        this.id = id;
    }

    public AccessIdentifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(AccessIdentifier identifier) {
        this.identifier = identifier;
    }

    public String getLimiterValue() {
        return limiterValue;
    }

    public void setLimiterValue(String limiterValue) {
        this.limiterValue = limiterValue;
    }

    /**
     * Leaves out localAccess, which avoids recursing back through LocalAccess.toString, since that
     * prints its limiters.
     */
    @Override
    public String toString() {
        return "Limiter{" +
                "id=" + id +
                ", identifier=" + identifier +
                ", limiterValue='" + limiterValue + '\'' +
                '}';
    }
}
