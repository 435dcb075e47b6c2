/*
 * Persists a named user group together with the LocalAccess rows that point at it. LocalUser owns
 * the many-to-many link to groups through the LocalUser_LocalUserGroup join table, so a group
 * holds no list of its users. A group's accesses are loaded with the group itself.
 */
package za.co.dorvilor.sars.easyfile.localentities;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table
public class LocalUserGroup {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String name;
    private String displayName;
    private String description;

    /**
     * Inverse side of LocalAccess.localUserGroup (column fk_localUserGroup): adding to this list
     * alone writes nothing; each LocalAccess must have its own group set. A Set, so that Hibernate
     * can fetch it eagerly together with the LocalAccess.limiters list.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "localUserGroup")
    private Set<LocalAccess> localAccesses;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<LocalAccess> getLocalAccesses() {
        return localAccesses;
    }

    public void setLocalAccesses(Set<LocalAccess> localAccesses) {
        this.localAccesses = localAccesses;
    }

    @Override
    public String toString() {
        // This prints the whole localAccesses set, so the output grows with the number of accesses
        // in the group.
        return "LocalUserGroup{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", description='" + description + '\'' +
                ", localAccesses=" + localAccesses +
                '}';
    }
}
