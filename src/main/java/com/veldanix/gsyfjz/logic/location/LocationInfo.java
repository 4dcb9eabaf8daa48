/*
 * Latitude and longitude pair produced by a location request; unset coordinates stay 0.0, and
 * toString prints both for logging.
 */
package com.veldanix.gsyfjz.logic.location;

/**
 * 定位结果
 */
public class LocationInfo {

	private double latitude;
	private double longitude;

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

	@Override
	public String toString() {
		return "LocationInfo [latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
