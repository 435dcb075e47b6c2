package za.co.dorvilor.sars.easyfile.localentities;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table
public class LocalUser {

    /**
     * Long rather than long, so a user not yet stored has a null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Unique constraint: a second user with the same username is rejected by the database.
     */
    @Column(unique = true)
    private String username;
    private String firstName;
    private String emailAddress;
    private String hashedPassword;
    private String passwordHint;

    /**
     * Owning side of the user-to-group link. EAGER, because login reads the group names after the
     * user is loaded. A Set, not a List: Hibernate cannot fetch this together with
     * LocalAccess.limiters eagerly if both are bags (MultipleBagFetchException).
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "LocalUser_LocalUserGroup",
            joinColumns = @JoinColumn(name = "fk_localUser"),
            inverseJoinColumns = @JoinColumn(name = "fk_localUserGroup"))
    private Set<LocalUserGroup> localUserGroups;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public void setHashedPassword(String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    public Set<LocalUserGroup> getLocalUserGroups() {
        return localUserGroups;
    }

    public void setLocalUserGroups(Set<LocalUserGroup> localUserGroups) {
        this.localUserGroups = localUserGroups;
    }

    @Override
    public String toString() {
        // Leaves out hashedPassword and passwordHint.
        return "LocalUser{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", firstName='" + firstName + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                ", localUserGroups=" + localUserGroups +
                '}';
    }
}
