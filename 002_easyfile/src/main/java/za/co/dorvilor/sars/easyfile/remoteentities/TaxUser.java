/*
 * JPA entity for the TaxUser table that holds one user's login, name, identity and contact values
 * and owns a list of TPayer entities. The list is changed only through addTaxPayer and
 * removeTaxPayer, which keep both sides of the link in step by setting or clearing each payer's
 * back-reference. getTaxPayerBeans hands out a copy, so editing the returned list has no effect on
 * what gets persisted. setTaxPayerBeans adds to the current list instead of replacing it.
 */
package za.co.dorvilor.sars.easyfile.remoteentities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity(name = "TaxUser")
@Table(name = "TaxUser")
public class TaxUser {
	/**
	 * Database-generated identity, filled on insert. It is separate from TUID.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	/**
	 * Assigned only by callers through setTUID; JPA does not generate it.
	 */
	private long TUID;

	private String taxUserID;

	private String loginName; //VarChar
	private String surname; //VarChar
	private String initials; //VarChar
	private String personTitleCode; //VarChar
	private String idNumber; //VarChar
	private String emailAddress; //VarChar
	private String telDLAreaCode; //VarChar
	private String telDLNumber; //VarChar
	private String cellNumber; //VarChar
	private String primaryID; //VarChar

	/**
	 * Cascade ALL makes persisting or deleting the user do the same to its payers. The list starts
	 * empty so addTaxPayer works before any setter call.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	private List<TPayer> taxPayerBeans = new ArrayList<>();

	/**
	 * ID of the Tax User captured in the local system
	 */
	public long getTUID() {
		return TUID;
	}

	public void setTUID(long TUID) {
		this.TUID = TUID;
	}

	public List<TPayer> getTaxPayerBeans() {
		// Returns a copy, so callers cannot change the mapped collection behind the add and remove
		// methods.
		return new ArrayList<>(taxPayerBeans);
	}

	public void setTaxPayerBeans(List<TPayer> taxPayer) {
		// Merges rather than replaces, and sends each entry through addTaxPayer so duplicates are
		// skipped and back-references are set. For example, holding [A] and passing [A, B] gives
		// [A, B]. A null list throws NullPointerException.
		taxPayer.forEach(this::addTaxPayer);
	}

	public void addTaxPayer(TPayer taxPayer) {
		// Matches by TPayer equality. A duplicate is a no-op and its back-reference is left as it
		// is.
		if (taxPayerBeans.contains(taxPayer))
			return;

		taxPayerBeans.add(taxPayer);
		// Links the payer back to this user so both sides agree before persisting.
		taxPayer.setTaxUser(this);
	}

	public void removeTaxPayer(TPayer taxPayer) {
		if (!taxPayerBeans.contains(taxPayer))
			return;

		taxPayerBeans.remove(taxPayer);
		// Clears the back-reference only for a payer that was actually in the list; other payers
		// are never touched.
		taxPayer.setTaxUser(null);
	}

	public String getTaxUserID() {
		return taxUserID;
	}

	public void setTaxUserID(String taxUserID) {
		this.taxUserID = taxUserID;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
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

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getTelDLAreaCode() {
		return telDLAreaCode;
	}

	public void setTelDLAreaCode(String telDLAreaCode) {
		this.telDLAreaCode = telDLAreaCode;
	}

	public String getTelDLNumber() {
		return telDLNumber;
	}

	public void setTelDLNumber(String telDLNumber) {
		this.telDLNumber = telDLNumber;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	@Override
	public String toString() {
		// Leaves out the generated id but includes TUID and every payer through the list's own
		// toString.
		return "TaxUser{" +
				"TUID=" + TUID +
				", taxUserID='" + taxUserID + '\'' +
				", loginName='" + loginName + '\'' +
				", surname='" + surname + '\'' +
				", initials='" + initials + '\'' +
				", personTitleCode='" + personTitleCode + '\'' +
				", idNumber='" + idNumber + '\'' +
				", emailAddress='" + emailAddress + '\'' +
				", telDLAreaCode='" + telDLAreaCode + '\'' +
				", telDLNumber='" + telDLNumber + '\'' +
				", cellNumber='" + cellNumber + '\'' +
				", primaryID='" + primaryID + '\'' +
				", taxPayerBeans=" + taxPayerBeans +
				'}';
	}
}
