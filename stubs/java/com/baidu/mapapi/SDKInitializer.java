// Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map needs no set-up, so this only
// keeps that it was called.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static boolean sInitialized = false;

	public static void initialize(Context context) {
		sInitialized = true;
	}
}
