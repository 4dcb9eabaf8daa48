/*
 * Shows the splash screen for a fixed delay while starting background work: a city list request,
 * an auto-login with the stored user, and a push id sync. When the delay ends, it sends a first
 * launch to the guide page and marks that launch as done. A logged-in user with a gesture password
 * goes to the gesture unlock page, and anyone else goes to the main page. The splash then
 * finishes. Both logic objects are created in initLogics and report to this activity's handler,
 * and JPush is told about resume and pause.
 */
package com.veldanix.gsyfjz.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.city.logic.CityLogic;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.gesture.GesturePwdLoginActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

/**
 * 闪屏页，进入首页为主页，或引导页
 * 
 */
public class SplashActivity extends BasicActivity {
	public static final String TAG = "SplashActivity";

	/**
	 * The delay is counted from initValues, not from the end of login or the city request.
	 */
	private final static long SPLASH_DELAY_MILLIS = 3000;

	private CityLogic productLogic;
	private UserLogic userLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// productLogic is assigned only in initLogics, so that method must already have run when
		// this line executes.
		productLogic.getSysAppCity("");
		initValues();
	}

	private void initValues() {
		UserInfo userInfo = UserDBHelper.getInstance().query("330105000000");//是否注册用户
		// Auto-login happens only when a stored user record is found, while the push id sync below
		// runs either way.
		if (userInfo != null) {
			userLogic.login(userInfo.getName(), userInfo.getPassword(), "auto_login");
		}
		userLogic.synchroJPushId();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The checks run in order, so a first launch goes to the guide page even for a
				// logged-in user with a gesture password.
				if (SharedPreferencesDBUtil.getInstance().isFirstNavigate()) {
					// 跳转到引导页
					Intent intent = new Intent(SplashActivity.this, NavigateActivity.class);
					// The flag is saved before the guide starts, so later launches skip this
					// branch.
					SharedPreferencesDBUtil.getInstance().saveFirstNavigate();
					intent.putExtra("SplashActivity", true);
					
					startActivity(intent);
				} else if (AppDroid.getInstance().hasLogin() && SharedPreferencesDBUtil.getInstance().gesturePwdOpened()) {
					// 已登录且开启了手势密码：先到手势解锁页，解锁后进入主页
					startActivity(new Intent(SplashActivity.this, GesturePwdLoginActivity.class));
				} else {
					// 跳转到主页
					Intent intent = new Intent(SplashActivity.this, MainPageUIActivity.class);
					startActivity(intent);
				}
				// finish runs after each of the three branches, so the splash does not remain on
				// the back stack.
				finish();
			}
		}, SPLASH_DELAY_MILLIS);
	}

	@Override
	protected void initLogics() {
		productLogic = new CityLogic();
		productLogic.addHandler(getHandler());

		userLogic = new UserLogic();
		userLogic.addHandler(getHandler());
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
