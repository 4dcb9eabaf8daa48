/*
 * Colours the status and navigation bars of one activity's window. The two enable flags choose
 * which bars setTintColor paints, and they must be set before that call because it reads them
 * then. Below Android 5.0, setTintColor does nothing.
 */
package com.veldanix.gsyfjz.framework.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏、导航栏着色
 */
public class SystemBarTintManager {
	private Window mWindow;
	private boolean mStatusBarTintEnabled;
	private boolean mNavBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarTintEnabled = enabled;
	}

	/**
	 * 设置状态栏与导航栏的颜色（Android 5.0 及以上）
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setTintColor(int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		// The bar colours only take effect with the translucent flags cleared and the
		// system-bar-background flag set, hence both flag changes before the colours are applied.
		mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (mStatusBarTintEnabled) {
			mWindow.setStatusBarColor(color);
		}
		if (mNavBarTintEnabled) {
			mWindow.setNavigationBarColor(color);
		}
	}
}
