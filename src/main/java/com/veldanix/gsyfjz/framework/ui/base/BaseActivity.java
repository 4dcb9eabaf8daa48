/*
 * Base screen that the app's activities extend, adding shared behaviour for status bar tinting,
 * handler messaging, location results and forced logout. onCreate calls the subclass hook
 * initLogics, and onStart registers two broadcast receivers that onDestroy unregisters. Messages
 * sent through the send helpers, plus internally raised state messages, all end up in
 * handleStateMessage, which subclasses may override. A location broadcast or a registerLocation
 * call routes to handlerLocationResult, which checks the application's location state. A
 * force-exit broadcast logs the user out and shows a blocking dialog that leads to the login
 * screen.
 */
package com.veldanix.gsyfjz.framework.ui.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.ui.view.SystemBarTintManager;
import com.veldanix.gsyfjz.logic.location.LocationListener;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.ui.gesture.GesturePwdLoginActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.Utility;

public abstract class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	private boolean isPrivateHandler = false;
	protected ForceExitReceiver forceExitReceiver;
	private Dialog forceExitDialog;
	private Dialog cityChangeDialog;
	private AlertDialog networkDialog;
	
	protected LocationReceiver locationReceiver;
	/**
	 * True only on the onStart that first creates locationReceiver, and false on later starts that
	 * reuse it.
	 */
	protected boolean isNeedRegisterLocation;
	
	/**
	 * Set false in onResume and true in onPause, so subclasses can tell whether the screen is in
	 * the foreground.
	 */
	protected boolean isPaused;
	@SuppressLint("HandlerLeak") @SuppressWarnings("unused")
	private Handler mHandler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {

			 if(mHandler != null){
				 handleStateMessage(msg);
			 }
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failing initLogics is only logged, so the activity still finishes creating and
		// subclasses must cope with partly initialised state.
		try {
			initLogics();
		} catch (Exception e) {
			Logger.e(TAG, "Init logics failed :" + e.getMessage(), e);
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver object is kept across stops and restarts, but it is registered again on
		// every onStart.
		if(locationReceiver == null){
			locationReceiver = new LocationReceiver();
			isNeedRegisterLocation = true;
		}else{
			isNeedRegisterLocation = false;
		}
		registerReceiver(locationReceiver, new IntentFilter("com.veldanix.gsyfjz.Location.ACTION"));
		
		if (forceExitReceiver == null) {
			forceExitReceiver = new ForceExitReceiver();
		}
		registerReceiver(forceExitReceiver, new IntentFilter("com.veldanix.gsyfjz.force.Exit.ACTION"));
		
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The gesture password screen keeps its own bar colours. Every other screen gets the blue
		// tint after its layout is set.
		if(!(this instanceof GesturePwdLoginActivity)) {
			setTintColor(getResources().getColor(R.color.blue));
		
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				return;
			}
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(getResources().getColor(R.color.blue));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

    protected void setTintColor(int tintColor){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(tintColor);
    }
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}
	/**
	 * Subclass setup hook, called once from onCreate after the framework's own onCreate.
	 */
	protected abstract void initLogics();
	protected final Handler getHandler(){
		return mHandler;
	}

    /**
     * Like the send helpers below, this queues on mHandler, so the message reaches
     * handleStateMessage later on the handler's thread rather than immediately.
     */
    protected final void sendEmptyMessage(int what){
    	if(mHandler != null){
    		mHandler.sendEmptyMessage(what);
    	}
    }
    protected final void sendEmptyMessageDelayed(int what, long delayMillis){
    	if(mHandler != null){
    		mHandler.sendEmptyMessageDelayed(what, delayMillis);
    	}
    }

    protected final void sendMessage(Message msg){
    	if(mHandler != null){
    		mHandler.sendMessage(msg);
    	}
    }

    protected final void sendMessageDelayed(Message msg, long delayMillis){
    	if(mHandler != null){
    		mHandler.sendMessageDelayed(msg, delayMillis);
    	}
    }


    protected boolean isPrivateHandler(){
    	return isPrivateHandler;
    }

    protected void setPrivateHandler(boolean privateHandler){
    	isPrivateHandler = privateHandler;
    }
    /**
     * Base handling reacts only to what == -100 by showing the network dialog. Every other message
     * is just logged.
     */
    protected void handleStateMessage(Message msg){
		Logger.i(TAG, "msg is :" + msg);
		if (-100 == msg.what) {
			// The dialog is built on first use and then reused, so repeated -100 messages show the
			// same instance.
			if (networkDialog == null) {
				networkDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(R.string.local_network_illegal)
						.setPositiveButton(R.string.gps_set, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Intent intent = new Intent(Settings.ACTION_SETTINGS);
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									Logger.e(TAG, e);
								}
							}
						}).setNegativeButton(R.string.cancel, null).create();
			}
			networkDialog.show();
		}

    }

	@Override
	public Resources getResources() {
		// Every call forces default configuration values onto the returned resources, so user
		// settings such as font scale do not change this app's text size.
		Resources result = super.getResources();
		// Reset the configuration to defaults (e.g. font scale)
		Configuration config = new Configuration();
		config.setToDefaults();
		result.updateConfiguration(config, result.getDisplayMetrics());
		return result;
	}

	// ----------------------------------- Location Code

	private class LocationReceiver extends BroadcastReceiver {
		/**
		 * Stays null until a subclass calls registerLocation, in which case broadcasts still
		 * update state but notify nobody.
		 */
		private LocationListener locationListener;

		public void setLocationListener(LocationListener locationListener) {
			this.locationListener = locationListener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			handlerLocationResult(locationListener);
		}
	}

	/**
	 * Saves the listener for later broadcasts and also checks the current state at once. It does
	 * nothing before onStart has created the receiver.
	 */
	protected void registerLocation(LocationListener locationListener) {
		if (locationReceiver != null) {
			locationReceiver.setLocationListener(locationListener);
			handlerLocationResult(locationListener);
		}
	}

	/**
	 * Branches on the application's locationState: 0 calls onLocation, -1 asks the application to
	 * request a location, and any other value checks the network and then calls showLocation.
	 */
	private void handlerLocationResult(LocationListener locationListener) {
		if (AppDroid.getInstance().locationState == 0) {
			if (locationListener != null) {
				locationListener.onLocation();
			}
		} else if (AppDroid.getInstance().locationState == -1) {
			AppDroid.getInstance().requestLocation();
		} else {
			if (!Utility.networkAvailable()) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "-100";
				handleStateMessage(msg);
			}

			if (locationListener != null) {
				locationListener.showLocation();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	/**
	 * 只能对该Activity起作用
	 */
	@Override
	public void onBackPressed() {
		// Back is ignored while the city change or force exit dialog is showing, so the screen
		// cannot be left behind an open dialog.
		if((cityChangeDialog == null || !cityChangeDialog.isShowing()) && (forceExitDialog == null || !forceExitDialog.isShowing()) ){
			super.onBackPressed();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only unregisters when the receivers exist, which in shown code means onStart has run.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
		}
		if(forceExitReceiver != null){
			unregisterReceiver(forceExitReceiver);
		}
	}
	
	
	
	//拦截Back键，防止其取消弹窗
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {  
		@Override  
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
			// Only the first back key event is consumed; repeats and other keys fall through to
			// default dialog handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
				return true; // 防止Back键取消掉弹窗框  
			} else {  
				return false;  
			}  
		}  
	};  
	
	/**
	 * 强制退出的广播接收器
	 */
	private class ForceExitReceiver extends  BroadcastReceiver {
		
		@SuppressWarnings("deprecation")
		@SuppressLint({ "InlinedApi", "NewApi" })
		@Override
		public void onReceive(Context context, Intent intent) {
		// Acts only for a logged-in user with no force-exit dialog already visible, so duplicate
		// broadcasts do not stack dialogs.
		if(AppDroid.getInstance().hasLogin() && (forceExitDialog == null || !forceExitDialog.isShowing())){	
			if(intent != null && "com.veldanix.gsyfjz.force.Exit.ACTION".equals(intent.getAction())){	
				//退出注销
				UserLogic userLogic = new UserLogic();
				userLogic.logout();
				//注销保存本地的账户
				UserDBHelper.getInstance().delete(
						"330105000000");
					
				// The dialog cannot be dismissed by back, outside touch or cancel, so its OK
				// button is the only way forward.
				forceExitDialog = new AlertDialog.Builder(BaseActivity.this,AlertDialog.THEME_HOLO_LIGHT)
						.setTitle("提示")
						.setMessage("您的账户已经在其他设备登录，请重新登录！")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,int arg1) {
								 	Intent  intent = new Intent(BaseActivity.this,UserLoginActivity.class);
									intent.putExtra("where_form", "BaseActivity");
									startActivity(intent);
									// Starts the login screen first, then closes every tracked
									// activity, including this one.
									AppDroid.getInstance().finishAll();
							}
						}).setOnKeyListener(onKeyListener).create();
				forceExitDialog.setCanceledOnTouchOutside(false);
				forceExitDialog.setCancelable(false);
				forceExitDialog.show();
			}
		  }
		}
	}
}
