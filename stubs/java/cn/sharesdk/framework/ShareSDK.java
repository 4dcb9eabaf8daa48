// Stand-in for ShareSDK's ShareSDK (the SDK is not served): initSDK and stopSDK only keep state.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static boolean sStarted = false;

	public static void initSDK(Context context) {
		sStarted = true;
	}

	public static void stopSDK(Context context) {
		sStarted = false;
	}
}
