/*
 * Holds the eight address parts as plain strings behind one getter and setter each; no method
 * checks, trims or formats a value, so a reader gets back exactly what a caller set, null
 * included.
 */
package za.co.dorvilor.sars.easyfile.employee.it.registration;

import java.io.Serializable;

/**
 * A street address as the registration request sends it, for the residential, employer business
 * and postal street address alike. Every field stays null until set.
 */
public class PhysicalAddressBean implements Serializable {

	private String unitNo;
	private String complexName;
	private String streetNo;
	private String streetName;
	private String suburb;
	private String city;
	/**
	 * Held as text, so a postal code with leading zeros keeps them.
	 */
	private String postalCode;
	/**
	 * Country code is free text too; nothing here checks its length or that it is a known code.
	 */
	private String countryCode;

	public String getUnitNo() {
		return unitNo;
	}

	public void setUnitNo(String unitNo) {
		this.unitNo = unitNo;
	}

	public String getComplexName() {
		return complexName;
	}

	public void setComplexName(String complexName) {
		this.complexName = complexName;
	}

	public String getStreetNo() {
		return streetNo;
	}

	public void setStreetNo(String streetNo) {
		this.streetNo = streetNo;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getSuburb() {
		return suburb;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
