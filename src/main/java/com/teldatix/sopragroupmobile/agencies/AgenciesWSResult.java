/*
 * A serializable agency record that is passed between activities as an ArrayList in Intent extras;
 * both the search screen and the augmented-reality screen read it under the map's extra name.
 * Coordinates stay as strings. Sorting compares cities with case ignored.
 */
package com.teldatix.sopragroupmobile.agencies;

import java.io.Serializable;
import java.util.Locale;

/**
 * An agency, filled by Jackson from the group JSON. It sorts and shows by its city.
 */
public class AgenciesWSResult implements Serializable, Comparable<AgenciesWSResult> {

	/**
	 * A fixed version lets serialized instances read back as long as their fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String zipcode;
	private String city;
	private String tel;
	private String fax;
	private String email;
	/**
	 * The search screen passes these strings unchanged as result extras, and there a null latitude
	 * marks a letter-header row.
	 */
	private String latitude;
	private String longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/** The city, which the alphabetical list shows and sorts by */
	@Override
	public String toString() {
		return city;
	}

	@Override
	public int compareTo(AgenciesWSResult other) {
		// Both cities are uppercased so that case does not count; String.compareTo then orders by
		// character code, and "LILLE" comes before "LYON" because I < Y. A null city throws
		// NullPointerException.
		return toString().toUpperCase(Locale.FRENCH).compareTo(other.toString().toUpperCase(Locale.FRENCH));
	}
}
