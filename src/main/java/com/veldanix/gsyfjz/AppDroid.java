/*
 * Application-wide holder created once per process. onCreate publishes the instance through
 * getInstance, loads the logged-in user from the database, and initialises the image loader and
 * the push SDK. After that, pages read and replace the shared user, current child and location
 * fields. Login state is simply whether userInfo is non-null, and setUserInfo refreshes it.
 * requestLocation moves locationState from 0 to 1 and then broadcasts, so receivers read
 * locationInfo after the broadcast arrives.
 */
package com.veldanix.gsyfjz;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.ui.util.UIStateHelper;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.BDLocationManager;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.location.LocationInfo;
import com.veldanix.gsyfjz.logic.location.LocationResultListener;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.utils.APKUtil;
import com.veldanix.gsyfjz.utils.Constants;

/**
 * 应用入口：全局单例，持有当前用户、当前孩子和定位结果
 */
public class AppDroid extends Application {

	private static final String TAG = "AppDroid";
	/**
	 * Null until onCreate runs, so getInstance must not be used before the Application has been
	 * created.
	 */
	private static AppDroid sInstance = null;

	private UserInfo userInfo;
	private ChildrenDBInfo currentChildrenDBInfo;

	/** 最近一次定位结果，null为没有或失败 **/
	public LocationInfo locationInfo;
	/** -1空闲，0定位中，1定位结束 **/
	public int locationState = -1;
	/** 最近一次上报的定位坐标，0为没有 **/
	public double tempBdLat;
	public double tempBdLng;
	/** 屏幕宽度（像素） **/
	public int screenWidth;
	/** 扫码签到前后保存的预约单号 **/
	public String currentChildReservationCode;

	/** 页面栈，BasicActivity创建时加入、销毁时移除 **/
	private UIStateHelper uiStateHelper = new UIStateHelper();

	public static AppDroid getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 必须最先设置：Constants、数据库等都通过getInstance()取Context
		sInstance = this;
		// Read once here from the display metrics; nothing in this class updates it afterwards,
		// for example after a rotation.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		setUserInfo();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 从数据库重新读取当前城市的登录用户
	 */
	public void setUserInfo() {
		// Looks up the stored user by a fixed key; a null result leaves the app in the logged-out
		// state that hasLogin reports.
		userInfo = UserDBHelper.getInstance().query("330105000000");
	}

	public boolean hasLogin() {
		return getUserInfo() != null;
	}

	public ChildrenDBInfo getCurrentChildrenDBInfo() {
		return currentChildrenDBInfo;
	}

	public void setCurrentChildrenDBInfo(ChildrenDBInfo currentChildrenDBInfo) {
		this.currentChildrenDBInfo = currentChildrenDBInfo;
	}

	public String getVersionName() {
		try {
			// Flag 0 asks for basic package info; any failure is logged and reported as an empty
			// string.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return "";
		}
	}

	public String getVersionCode() {
		return String.valueOf(APKUtil.getVerCode(this));
	}

	/**
	 * 极光推送别名：登录/注册后调用，此时用户已存入数据库但还未读入内存
	 */
	public void setJPushAlias() {
		UserInfo user = UserDBHelper.getInstance().query("330105000000");
		if (user != null) {
			JPushInterface.setAlias(this, user.getName(), null);
		}
	}

	public UIStateHelper getUIStateHelper() {
		return uiStateHelper;
	}

	public void finishAll() {
		uiStateHelper.finishAll();
	}

	/**
	 * 主页是否在页面栈中
	 */
	public boolean isAppAlive() {
		return uiStateHelper.isAppAlive();
	}

	/**
	 * 退出应用
	 */
	public void exist(Activity activity) {
		finishAll();
		BDLocationManager.getInstance().stopService();
	}

	/**
	 * 定位：结束后locationState为1，并广播Constants.ACTION_LOCATION
	 */
	public void requestLocation() {
		locationState = 0;
		// State 0 is set before the request so readers can tell a pending request from an idle or
		// finished one. Success and error both end in onLocationFinished, and an error clears
		// locationInfo to null rather than keeping the previous result.
		BDLocationManager.getInstance().requestLocation(false, new LocationResultListener() {
			@Override
			public void onLocationResult(LocationInfo location) {
				locationInfo = location;
				onLocationFinished();
			}

			@Override
			public void locationError(ErrorTypes errorType) {
				locationInfo = null;
				onLocationFinished();
			}
		}, null);
	}

	private void onLocationFinished() {
		// The state is set before the broadcast, so a receiver that checks locationState already
		// sees 1.
		locationState = 1;
		sendBroadcast(new Intent(Constants.ACTION_LOCATION));
	}
}
