/*
 * Serializable record of a bulk sync result. It holds an id, a registered indicator, a record
 * count, a PAYE reference and a set of server ids. The fields are public and also have plain
 * accessors.
 */
package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.io.Serializable;
import java.util.Set;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure.
 */
public class ITRegistrationBulkSyncResponseBean implements Serializable {

    public int id;
    public int registeredInd;
    public int recordCount;
    public String payeRefNo;
    /**
     * Because this is a Set, duplicate server ids collapse into one entry. It is stored as given
     * and is null until set.
     */
    public Set<String> serverID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRegisteredInd() {
        return registeredInd;
    }

    public void setRegisteredInd(int registeredInd) {
        this.registeredInd = registeredInd;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public String getPayeRefNo() {
        return payeRefNo;
    }

    public void setPayeRefNo(String payeRefNo) {
        this.payeRefNo = payeRefNo;
    }

    public Set<String> getServerID() {
        return serverID;
    }

    public void setServerID(Set<String> serverID) {
        this.serverID = serverID;
    }
}
