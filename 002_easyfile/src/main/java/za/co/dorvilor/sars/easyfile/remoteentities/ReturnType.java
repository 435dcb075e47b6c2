/*
 * JPA entity for one return type attached to a tax payer, with a return type ID, an activation
 * indicator, an authorisation level ID and a reference number. TPayer owns a list of these and
 * cascades every operation to them, so they are saved and removed along with their payer.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class ReturnType {

    /**
     * The database identity column supplies id on insert, so a new instance reads 0 until it is
     * persisted; returnTypeID is a separate value set by the caller.
     */
    @Id
    @GeneratedValue (strategy = GenerationType.IDENTITY)
    private             long            id;
    private             long            returnTypeID;
    private             String          activationInd;
    private             long            authorisationLevelID;
    private             String          referenceNum;

    public ReturnType() {
        super();
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReturnTypeID() {
        return returnTypeID;
    }

    public void setReturnTypeID(long returnTypeID) {
        this.returnTypeID = returnTypeID;
    }

    public String getActivationInd() {
        return activationInd;
    }

    public void setActivationInd(String activationInd) {
        this.activationInd = activationInd;
    }

    public long getAuthorisationLevelID() {
        return authorisationLevelID;
    }

    public void setAuthorisationLevelID(long authorisationLevelID) {
        this.authorisationLevelID = authorisationLevelID;
    }

    public String getReferenceNum() {
        return referenceNum;
    }

    public void setReferenceNum(String referenceNum) {
        this.referenceNum = referenceNum;
    }
}
