/*
 * Thin static wrapper over android.util.Log whose String.valueOf calls turn a null message into
 * the text "null" rather than passing null on to Log.
 */
package com.veldanix.gsyfjz.framework.log;

import android.util.Log;

/**
 * 日志工具，封装android.util.Log
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable t) {
		// The throwable's toString becomes the message, and its stack trace is appended.
		Log.e(tag, String.valueOf(t), t);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
