// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

	private int mLocType;
	private double mLatitude;
	private double mLongitude;

	/** 61 GPS fix, 62 no fix (the codes of the SDK). */
	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * Package-private here; the SDK's BDLocation setters are public.
	 */
	void setLocType(int locType) {
		mLocType = locType;
	}

	void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	void setLongitude(double longitude) {
		mLongitude = longitude;
	}
}
