/*
 * JPA entity holding a Component and an AccessLevel, linked to one LocalUserGroup and owning a
 * list of Limiter rows that load eagerly with it.
 */
package za.co.dorvilor.sars.easyfile.localentities;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import za.co.dorvilor.sars.easyfile.localentities.enums.AccessLevel;
import za.co.dorvilor.sars.easyfile.localentities.enums.Component;

@Entity
@Table
public class LocalAccess {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    private Component component;

    /**
     * Stored as an ordinal, so AccessLevel constants must keep their order for existing rows to
     * read back correctly.
     */
    @Enumerated(EnumType.ORDINAL)
    private AccessLevel accessLevel;

    /**
     * Inverse side mapped by Limiter.localAccess: adding a Limiter here alone does not set its
     * foreign key, so each Limiter also needs setLocalAccess.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "localAccess")
    private List<Limiter> limiters;

    @ManyToOne
    @JoinColumn(name = "fk_localUserGroup")
    private LocalUserGroup localUserGroup;

    public void setLocalUserGroup(LocalUserGroup localUserGroup) {
        this.localUserGroup = localUserGroup;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    public AccessLevel getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(AccessLevel accessLevel) {
        this.accessLevel = accessLevel;
    }

    public List<Limiter> getLimiters() {
        return limiters;
    }

    public void setLimiters(List<Limiter> limiters) {
        this.limiters = limiters;
    }

    /**
     * Prints limiters, whose own toString leaves out localAccess, so the output does not recurse;
     * localUserGroup is not printed.
     */
    @Override
    public String toString() {
        return "LocalAccess{" +
                "id=" + id +
                ", component='" + component + '\'' +
                ", accessLevel=" + accessLevel +
                ", limiters=" + limiters +
                '}';
    }
}
