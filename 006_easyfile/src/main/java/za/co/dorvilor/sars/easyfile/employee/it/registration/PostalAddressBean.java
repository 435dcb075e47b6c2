package za.co.dorvilor.sars.easyfile.employee.it.registration;

/**
 * Mutable holder for a postal address. Setters store values unchecked, and the string fields stay
 * null until they are set.
 */
public class PostalAddressBean {
	
	private static final long serialVersionUID = 2062257259447169471L;
	/**
	 * These two flags are primitive booleans, so they start as false and can never be null. Their
	 * is-prefixed getters let JavaBeans introspection expose them as boolean properties.
	 */
	private boolean sameAsAbove;
	private boolean streetAddress;
	private String careOff;
	private String postalType;
	private String otherPostOfficeSpecialService;
	private String postOffice;
	private String postOfficeNo;
	/**
	 * Postal codes and post office numbers are strings, so leading zeros are preserved. For
	 * example, "0001" is not turned into 1.
	 */
	private String postalCode;
	private String countryCode;
	/**
	 * The nested street address is null until it is set. It is held by reference, so changes made
	 * to the passed object later are visible here.
	 */
	private PhysicalAddressBean streetAddressBean;
	private String careOffIntermediary;
	
	public PostalAddressBean() {
	}

	/**
	 * @return the sameAsAbove
	 */
	public boolean isSameAsAbove() {
		return sameAsAbove;
	}

	/**
	 * @param sameAsAbove the sameAsAbove to set
	 */
	public void setSameAsAbove(boolean sameAsAbove) {
		this.sameAsAbove = sameAsAbove;
	}

	/**
	 * @return the streetAddress
	 */
	public boolean isStreetAddress() {
		return streetAddress;
	}

	/**
	 * @param streetAddress the streetAddress to set
	 */
	public void setStreetAddress(boolean streetAddress) {
		this.streetAddress = streetAddress;
	}

	/**
	 * @return the careOff
	 */
	public String getCareOff() {
		return careOff;
	}

	/**
	 * @param careOff the careOff to set
	 */
	public void setCareOff(String careOff) {
		this.careOff = careOff;
	}

	/**
	 * @return the postalType
	 */
	public String getPostalType() {
		return postalType;
	}

	/**
	 * @param postalType the postalType to set
	 */
	public void setPostalType(String postalType) {
		this.postalType = postalType;
	}

	/**
	 * @return the otherPostOfficeSpecialService
	 */
	public String getOtherPostOfficeSpecialService() {
		return otherPostOfficeSpecialService;
	}

	/**
	 * @param otherPostOfficeSpecialService the otherPostOfficeSpecialService to set
	 */
	public void setOtherPostOfficeSpecialService(String otherPostOfficeSpecialService) {
		this.otherPostOfficeSpecialService = otherPostOfficeSpecialService;
	}

	/**
	 * @return the postOffice
	 */
	public String getPostOffice() {
		return postOffice;
	}

	/**
	 * @param postOffice the postOffice to set
	 */
	public void setPostOffice(String postOffice) {
		this.postOffice = postOffice;
	}

	/**
	 * @return the postOfficeNo
	 */
	public String getPostOfficeNo() {
		return postOfficeNo;
	}

	/**
	 * @param postOfficeNo the postOfficeNo to set
	 */
	public void setPostOfficeNo(String postOfficeNo) {
		this.postOfficeNo = postOfficeNo;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * @param postalCode the postalCode to set
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * @return the countryCode
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param countryCode the countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the streetAddressBean
	 */
	public PhysicalAddressBean getStreetAddressBean() {
		return streetAddressBean;
	}

	/**
	 * @param streetAddressBean the streetAddressBean to set
	 */
	public void setStreetAddressBean(PhysicalAddressBean streetAddressBean) {
		this.streetAddressBean = streetAddressBean;
	}

	/**
	 * @param careOffIntermediary the careOffIntermediary to set
	 */
	public void setCareOffIntermediary(String careOffIntermediary) {
		this.careOffIntermediary = careOffIntermediary;
	}

	/**
	 * @return the careOffIntermediary
	 */
	public String getCareOffIntermediary() {
		return careOffIntermediary;
	}
}
