/*
 * JPA entity for one tax payer: identity and naming details, tax reference, permission and status
 * strings, a list of return types and a link to the TaxUser it belongs to. setTaxUser calls
 * removeTaxPayer on the former user and addTaxPayer on the new one, with the field cleared in
 * between. Saving, merging or removing a payer cascades to its ReturnType list, while only merges
 * reach its TaxUser.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table
public class TPayer {

    @Id
    @GeneratedValue (strategy = GenerationType.IDENTITY)
    private long                     id;
    private long TPID;

    /**
     * Only MERGE cascades here, so persisting a payer does not persist a new TaxUser, while
     * merging one also merges its user.
     */
    @ManyToOne(cascade = CascadeType.MERGE)
    private TaxUser taxUser;

    private             String          taxPayerID;
    private             String          taxPayerName;
    private             String          tradingAsName;
    private             String          initials;
    private             String          surname;
    private             String          personTitleCode;
    private             String          idNumber;
    private             String          dateOfBirth;
    private             String          firstNames;
    private             String          registrationNumber;
    private             String          taxReferenceNum;
    /**
     * returnTypeID is a String here, while ReturnType keeps its own as a long.
     */
    private             String          returnTypeID;
    private             String          permissionLevel;
    private             String          activationInd;
    private             String          returnStatus;
    private             String          finYearEnd;

    /**
     * Without mappedBy or a join column, JPA maps this one-to-many through a join table;
     * CascadeType.ALL carries persist, merge, remove, refresh and detach to every ReturnType.
     */
    @OneToMany(cascade = {CascadeType.ALL})
    private             List<ReturnType> returnTypes;

    /**
     * Returns the same field as getTaxUser under a name outside the get/set pattern, so bean
     * property tools do not treat it as a property.
     */
    public TaxUser grabTaxUser() {
        return taxUser;
    }

    public List<ReturnType> getReturnTypes() {
        return returnTypes;
    }

    public void setReturnTypes(List<ReturnType> returnTypes) {
        this.returnTypes = returnTypes;
    }

    public long getTPID() {
        return TPID;
    }

    public void setTPID(long TPID) {
        this.TPID = TPID;
    }

    public TaxUser getTaxUser() {
        return taxUser;
    }

    public void setTaxUser(TaxUser taxUser) {

        // Returning early when the user is unchanged avoids calling removeTaxPayer and addTaxPayer
        // again.
        if (sameAsFormer(taxUser)) return;
        // The former user is kept so removeTaxPayer can still be called on it after the field is
        // cleared.
        TaxUser oldTaxUser = this.taxUser;
        // The field is cleared before the former user's list changes and set before the new
        // user's list does, so a call back into setTaxUser with null or this same user returns at once.
        this.taxUser = null;
        // On the first assignment there is no former user and nothing to remove; passing null
        // clears the field after calling removeTaxPayer on the current user.
        if (oldTaxUser != null) {
            oldTaxUser.removeTaxPayer(this);
        }
        this.taxUser = taxUser;
        if (taxUser != null) {
            // addTaxPayer puts this payer in the user's own list; its call back returns at once.
            taxUser.addTaxPayer(this);
        }
    }

    private boolean sameAsFormer(TaxUser newTaxUser) {
        // Relies on TaxUser.equals, so a different object that compares equal counts as unchanged;
        // two nulls also count as the same.
        return Objects.equals(taxUser, newTaxUser);
    }

    public String getTaxPayerID() {
        return taxPayerID;
    }

    public void setTaxPayerID(String taxPayerID) {
        this.taxPayerID = taxPayerID;
    }

    public String getTaxPayerName() {
        return taxPayerName;
    }

    public void setTaxPayerName(String taxPayerName) {
        this.taxPayerName = taxPayerName;
    }

    public String getTradingAsName() {
        return tradingAsName;
    }

    public void setTradingAsName(String tradingAsName) {
        this.tradingAsName = tradingAsName;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPersonTitleCode() {
        return personTitleCode;
    }

    public void setPersonTitleCode(String personTitleCode) {
        this.personTitleCode = personTitleCode;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getFirstNames() {
        return firstNames;
    }

    public void setFirstNames(String firstNames) {
        this.firstNames = firstNames;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getTaxReferenceNum() {
        return taxReferenceNum;
    }

    public void setTaxReferenceNum(String taxReferenceNum) {
        this.taxReferenceNum = taxReferenceNum;
    }

    public String getReturnTypeID() {
        return returnTypeID;
    }

    public void setReturnTypeID(String returnTypeID) {
        this.returnTypeID = returnTypeID;
    }

    public String getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(String permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public String getActivationInd() {
        return activationInd;
    }

    public void setActivationInd(String activationInd) {
        this.activationInd = activationInd;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getFinYearEnd() {
        return finYearEnd;
    }

    public void setFinYearEnd(String finYearEnd) {
        this.finYearEnd = finYearEnd;
    }
}
