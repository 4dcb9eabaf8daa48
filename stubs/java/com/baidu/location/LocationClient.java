// Stand-in for the Baidu location SDK's LocationClient, in place of the phone's GPS: after start() or
// requestLocation() it posts one fix on the main looper to the registered listeners, and while it stays
// started it locates again every scan span (LocationClientOption.setScanSpan, when 1000 ms or more).
// The position is read at each fix from the system property gsyfjz.gps ("lat,lng", default
// 30.3197,120.1535) and reported with loc type 61 (GPS fix); a value that is not "lat,lng" is
// reported as loc type 62 (no fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String GPS_SETTING = "gsyfjz.gps";
	private static final String GPS_DEFAULT = "30.3197,120.1535";
	private static final int TYPE_GPS_LOCATION = 61;
	private static final int TYPE_CRITERIA_EXCEPTION = 62;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final Runnable mFixTask = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				scheduleFix(mOption.mScanSpan);
			}
		}
	};

	/**
	 * The context is ignored and no location service is bound, unlike the SDK's client, which
	 * works through its own service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		scheduleFix(0);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFixTask);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** 0 when a fix is on its way, 1 when the client is not started (as the SDK answers). */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		scheduleFix(0);
		return 0;
	}

	// A request replaces the fix already waiting, so start() followed by requestLocation() gives one fix.
	private void scheduleFix(long delayMillis) {
		mHandler.removeCallbacks(mFixTask);
		mHandler.postDelayed(mFixTask, delayMillis);
	}

	/**
	 * No GPS or network is read; of the SDK's loc types only 61 and 62 occur here, never a network
	 * fix such as 161.
	 */
	private BDLocation readFix() {
		BDLocation location = new BDLocation();
		String[] parts = System.getProperty(GPS_SETTING, GPS_DEFAULT).split(",");
		try {
			if (parts.length != 2) {
				throw new NumberFormatException();
			}
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			location.setLocType(TYPE_GPS_LOCATION);
		} catch (NumberFormatException e) {
			location.setLocType(TYPE_CRITERIA_EXCEPTION);
		}
		return location;
	}
}
