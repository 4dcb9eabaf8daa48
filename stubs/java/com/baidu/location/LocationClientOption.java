// Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient keeps.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	String mCoorType = "bd09ll";
	int mScanSpan = 0;
	boolean mOpenGps = false;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	/** The stand-in reports the position of its setting as given, in this coordinate system. */
	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between fixes while started; below 1000 the client locates once per request. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	/**
	 * Stored but never read here; in the SDK it lets the client use GPS.
	 */
	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}
}
