/*
 * Shows the notification reminder switches and keeps them in step with stored values. The master
 * switch comes from the cached user's remind_is_push, where "1" means on. The vibrate and
 * ring-down switches are read from and written straight to SharedPreferencesDBUtil. Toggling the
 * master switch updates the views at once and sends the change through UserLogic. The reply
 * arrives in handleStateMessage: message 1998 writes the switch state into the user record and the
 * user database, and 1999 shows an error and resets the switch to the stored value. Tapping either
 * ring row opens RingSettingActivity.
 */
package com.veldanix.gsyfjz.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.gesture.switchbuttonview.SwitchButton;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

/**
 * 消息提醒设置界面
 * 
 */
public class SettingsActivity extends BasicActivity implements OnCheckedChangeListener {

	private SwitchButton sbMessageRemind;
	private SwitchButton sbVibrateSetting;
	private LinearLayout llRingView;
	private RelativeLayout rlRingView;
	private SwitchButton sbRingDownSetting;
	private UserInfo userInfo;
	private UserLogic userLogic;

	@Override
	protected void initLogics() {
		userLogic = new UserLogic();
		userLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		sbMessageRemind = (SwitchButton) findViewById(R.id.sb_message_remind);
		sbVibrateSetting = (SwitchButton) findViewById(R.id.sb_vibrate_setting);
		sbRingDownSetting = (SwitchButton) findViewById(R.id.sb_ring_down_setting);
		llRingView = (LinearLayout) findViewById(R.id.ll_ring_view);
		rlRingView = (RelativeLayout) findViewById(R.id.rl_ring_view);

	}

	private void initValues() {
		setTitleBar(true, "消息提醒设置", false);

		userInfo = AppDroid.getInstance().getUserInfo();
		// With no cached user, setViewsStatus is not called, so the switches keep the state the
		// layout gives them.
		if (userInfo != null) {
			boolean isPush = "1".equals(userInfo.getRemind_is_push());
			setViewsStatus(isPush);
		}
	}

	private void registerListener() {
		llRingView.setOnClickListener(this);
		rlRingView.setOnClickListener(this);
		sbMessageRemind.setOnCheckedChangeListener(this);
		sbVibrateSetting.setOnCheckedChangeListener(this);
		sbRingDownSetting.setOnCheckedChangeListener(this);
	}

	/**
	 * When isPush is false, only the master switch is set, and the vibrate, ring-down and ring-row
	 * views keep their current state.
	 */
	private void setViewsStatus(boolean isPush) {
		if (isPush) {
			sbVibrateSetting.setChecked(SharedPreferencesDBUtil.getInstance().getIsVibrate(), false);
			if (SharedPreferencesDBUtil.getInstance().getIsRingDown()) {
				sbRingDownSetting.setChecked(true, false);
				llRingView.setVisibility(View.VISIBLE);
			} else {
				sbRingDownSetting.setChecked(false, false);
				llRingView.setVisibility(View.GONE);
			}
		}
		sbMessageRemind.setChecked(isPush, false);
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		switch (view.getId()) {
		case R.id.sb_message_remind:
			// The views change before the server replies, but a failure reply reverts only the
			// master switch.
			setViewsStatus(isChecked);
			showProgress("正在同步信息，请稍等", false);
			userLogic.updatePushSetting(userInfo.getName(), isChecked);
			break;
		case R.id.sb_vibrate_setting:// 震动
			SharedPreferencesDBUtil.getInstance().saveIsVibrate(isChecked);
			sbVibrateSetting.setChecked(isChecked, false);
			break;
		case R.id.sb_ring_down_setting:// 提示音
			SharedPreferencesDBUtil.getInstance().saveIsRingDown(isChecked);
			sbRingDownSetting.setChecked(isChecked, false);
			// Calling setViewsStatus with true rereads the ring-down flag just saved, so the ring
			// row shows when the flag is on and hides when it is off.
			setViewsStatus(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_ring_view:
		case R.id.rl_ring_view:
			Intent intent = new Intent(this, RingSettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 1998:
			// The value is read from the switch when the reply arrives, so a checked switch stores
			// "1", and the cached user object is then written to the user database.
			userInfo.setRemind_is_push(sbMessageRemind.isChecked() ? "1" : "0");
			UserDBHelper.getInstance().update(userInfo);
			break;
		case 1999:
			String errorMessage = "登录同步失败，请重试！";
			if (msg.obj != null && !StringUtil.isNullOrEmpty((String) msg.obj)) {
				errorMessage = (String) msg.obj;
			}
			showToast(errorMessage);
			// Restores the switch from userInfo, which only message 1998 updates, so a failed
			// toggle goes back to the last value that was stored.
			sbMessageRemind.setChecked("1".equals(userInfo.getRemind_is_push()), false);
			break;
		default:
			break;
		}
	}
}
