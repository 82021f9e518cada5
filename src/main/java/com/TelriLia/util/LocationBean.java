/*
 * Carries one place as plain mutable fields that setters fill and getters read; nothing is
 * checked, so unset texts stay null and unset coordinates stay 0.0.
 */
package com.TelriLia.util;

/**
 * The place a reverse geocode found.
 */
public class LocationBean {
	private String city;
	private String address;
	private double latitude;
	private double longitude;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
