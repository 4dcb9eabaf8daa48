/*
 * Returns the installed app's versionCode from the package manager; a lookup failure is logged and
 * becomes 0, so a 0 result means the code is unknown.
 */
package com.veldanix.gsyfjz.utils;

import android.content.Context;

import com.veldanix.gsyfjz.framework.log.Logger;

/**
 * 安装包信息
 */
public class APKUtil {

	private static final String TAG = "APKUtil";

	/**
	 * 当前版本号，取不到时为0
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return 0;
		}
	}
}
