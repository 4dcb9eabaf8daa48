/*
 * Answers three app-wide questions without keeping state: whether a connected network exists, the
 * great-circle distance between two coordinates, and the whole text of a stream.
 */
package com.veldanix.gsyfjz.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldanix.gsyfjz.AppDroid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络与距离工具
 */
public class Utility {

	/**
	 * Sphere radius in metres; the central angle in radians times this gives the distance in
	 * metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 当前是否有可用网络
	 */
	public static boolean networkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppDroid.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as no network, as does no active network below.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 两点间球面距离，单位米
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		// Haversine formula, with longitude before latitude in each pair. Example: (120, 0) to
		// (120, 1) gives a ≈ 0.017453 rad and b = 0, so s = a and the result is about 111319 m.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * 读完输入流并关闭，按UTF-8返回文本
	 */
	public static String readText(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		is.close();
		// Decoding waits until every byte is in, so a multi-byte UTF-8 character split across two
		// 4096-byte reads still decodes whole.
		return bos.toString("UTF-8");
	}
}
