/*
 * JPA entity that stores one sync timestamp per row under a database-generated id. toJSON gives a
 * hand-built JSON form and toString gives a debug form. No query or ordering is defined here, so
 * whichever row counts as the latest is chosen outside this class.
 */
package za.co.dorvilor.sars.easyfile.aa88enitities;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import za.co.dorvilor.sars.easyfile.util.JSONUtil;

@Entity
public class AA88LastSync {
    /**
     * Boxed Long, so a new instance reads null until the provider assigns the identity value on
     * insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;
    private Date lastSyncDate;

    /**
     * JPA needs this no-argument constructor to build instances for rows loaded from the database.
     */
    public AA88LastSync() {}

    public AA88LastSync(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    /**
     * Puts id and lastSyncDate, in that order, between braces through JSONUtil.addNotExist; the
     * form of each entry is left to that helper.
     */
    public String toJSON(){
        StringBuilder ret = new StringBuilder();
        ret.append("{");

        JSONUtil.addNotExist(ret, this.id, "id");
        JSONUtil.addNotExist(ret, this.lastSyncDate, "lastSyncDate");

        ret.append("}");

        return ret.toString();
    }

    @Override
    public String toString() {
        return "AA88LastSync{" +
                "id=" + id +
                ", lastSyncDate=" + lastSyncDate +
                '}';
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public Long getId() {
        return id;
    }

    public Date getLastSyncDate() {
        return lastSyncDate;
    }
}
