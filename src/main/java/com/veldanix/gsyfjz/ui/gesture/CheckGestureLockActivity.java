/*
 * Checks the user's drawn gesture against the stored gesture key and then acts on the
 * "gesture_opt" extra. A correct gesture either forwards the same intent to SetGestureLockActivity
 * for a result ("modify_gesture") or returns RESULT_OK ("close_gesture"). Each wrong gesture
 * shakes a countdown hint. The fifth failure clears the stored gesture settings and a user
 * database record, then shows a dialog that leads only to login. A separate dialog lets the user
 * prove identity with the login password instead. It compares the MD5 of the entry with the stored
 * password and finishes or moves on to SetGestureLockActivity.
 */
package com.veldanix.gsyfjz.ui.gesture;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.ui.gesture.lockview.GestureLockView;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.MD5Util;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

/**
 * 验证手势密码
 */
public class CheckGestureLockActivity extends BasicActivity implements
		GestureLockView.OnGestureFinishListener {
	private final String TAG = "CheckGestureLockActivity";
	private TextView tvPoint;//提示语
	private GestureLockView checkGestureLockView;
	private Animation animation;
	/**
	 * Counts failed gestures for this screen's lifetime only; it starts at zero each time the
	 * activity is created.
	 */
	private int errorNum;//错误次数
	private int limitErrorNum = 5;//最高错误限制次数
	private Dialog errorPointDialog;

	private TextView tvCheckLoginPwd;//验证密码
	private Dialog checkLoginPwdDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_gesture_lock_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		tvPoint = (TextView) findViewById(R.id.tv_point);
		checkGestureLockView = (GestureLockView) findViewById(R.id.check_gestureLockView);

		tvCheckLoginPwd = (TextView) findViewById(R.id.tv_check_login_pwd);
	}

	private void initValues() {
		setTitleBar(true, "验证手势密码", false);

		// Shakes horizontally between -20 and 20 pixels over 50 ms. Two reversing repeats give
		// three passes, about 150 ms in all.
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);

		String gestureKey = SharedPreferencesDBUtil.getInstance()
				.getGesturePwd();
		// With no stored key there is nothing to compare against, so the screen closes at once.
		// setKey runs only when a key exists.
		if (StringUtil.isNullOrEmpty(gestureKey)) {
			showToast("您还未设置手势密码！");
			finish();
		} else {
			checkGestureLockView.setKey(gestureKey);
		}
	}

	private void registerListener() {
		// Taps are routed to this activity's onClick override.
		tvCheckLoginPwd.setOnClickListener(this);

		checkGestureLockView.setOnGestureFinishListener(this);
	}

	@Override
	protected void initLogics() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the lockout dialog is still set when the user returns, the screen goes straight to
		// login, so leaving and coming back does not reopen gesture entry.
		if (errorPointDialog != null) {
			intentToLogin();
		}
	}

	// 手势验证完成回调方法
	@Override
	public void OnGestureFinish(boolean sucess, String key) {
		if (sucess) {// 密码正确
			// The incoming intent is reused, so its extras, including "gesture_opt", reach
			// SetGestureLockActivity. Its result comes back through onActivityResult.
			Intent intent = getIntent();
			String gestureOpt = intent.getStringExtra("gesture_opt");
			if (gestureOpt.equals("modify_gesture")) {// 修改手势密码
				intent.setClass(this, SetGestureLockActivity.class);
				this.startActivityForResult(intent, 1001);
			} else if (gestureOpt.equals("close_gesture")) {// 关闭手势密码
				this.setResult(RESULT_OK);
				this.finish();
			}
		} else {// 密码错误
			errorNum += 1;
			// At the fifth failure with a limit of 5, the gesture key and its enabled flag are
			// cleared, the user record stored under that fixed key is deleted, and the lockout
			// dialog opens.
			if (errorNum >= limitErrorNum) {
				Logger.e(TAG, "输入手势密码错误次数超过" + limitErrorNum + "次");
				//清除手势密码缓存信息
				SharedPreferencesDBUtil.getInstance().deleteGesturePwdKey();
				SharedPreferencesDBUtil.getInstance().savegesturePwdOpened(false);
				//删除DB信息
				UserDBHelper.getInstance().delete("330105000000");
				showErrorPointDialog();
			}

			tvPoint.setTextColor(Color.parseColor("#FF2525"));
			tvPoint.setVisibility(View.VISIBLE);
			// The remaining count is computed from 5 directly. For example, after 3 failures it
			// shows 2 chances left, and after the fifth it shows 0.
			tvPoint.setText("密码错误!还剩" + (5 - errorNum) + "次输入机会");
			tvPoint.startAnimation(animation);
		}
	}

	//手势密码错误显示对话框
	private void showErrorPointDialog() {
		errorPointDialog = new Dialog(this,
				R.style.bottom_dialog);
		errorPointDialog.setContentView(R.layout.dialog_gesture_pwd_error_layout);
		// Outside taps are disabled, and onBackPressed ignores Back while this dialog is set, so
		// the re-login text is the only way out.
		errorPointDialog.setCanceledOnTouchOutside(false);
		TextView tvRelogin = (TextView) errorPointDialog
				.findViewById(R.id.tv_relogin);

		tvRelogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentToLogin();
			}
		});

		errorPointDialog.show();
	}
	
	private void intentToLogin() {
		// Clearing the field marks the lockout as handled, so onResume and onBackPressed stop
		// treating the screen as locked.
		errorPointDialog.dismiss();
		errorPointDialog = null;
		//跳转至登录界面
		Intent intent = new Intent(this, UserLoginActivity.class);
		intent.setClass(CheckGestureLockActivity.this,
				UserLoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_check_login_pwd:
			showCheckLoginPwdDialog();
			break;
		}
	}

	//验证登录密码
	private void showCheckLoginPwdDialog() {
		checkLoginPwdDialog = new Dialog(this,
				R.style.check_login_pwd_dialog);
		checkLoginPwdDialog
				.setContentView(R.layout.dialog_check_login_pwd_layout);
		checkLoginPwdDialog.setCanceledOnTouchOutside(false);

		final TextView tvErrorPoint = (TextView) checkLoginPwdDialog
				.findViewById(R.id.tv_pwd_error);
		final EditText editText = (EditText) checkLoginPwdDialog
				.findViewById(R.id.edt_password);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field hides an earlier wrong-password message.
				if (StringUtil.isNullOrEmpty(editText.getText().toString()
						.trim())) {
					tvErrorPoint.setVisibility(View.INVISIBLE);
				}
			}
		});

		View tvCancel = checkLoginPwdDialog
				.findViewById(R.id.tv_cancel);

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkLoginPwdDialog.dismiss();
				checkLoginPwdDialog = null;
			}
		});

		View tvOk = checkLoginPwdDialog.findViewById(R.id.tv_ok);

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is trimmed and MD5-encoded before comparison, so the stored value must
				// be in that same encoded form.
				String enCodePwd = AppDroid.getInstance().getUserInfo().getPassword();
				String edContent = editText.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(edContent)) {
					showToast("请输入密码!");
				} else {
					try {
						// 登录时的密码
						if (!MD5Util.MD5Encode(edContent).equals(enCodePwd)) {
							tvErrorPoint.setVisibility(View.VISIBLE);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						tvErrorPoint.setVisibility(View.VISIBLE);
						return;
					}

					checkLoginPwdDialog.dismiss();
					checkLoginPwdDialog = null;
					Intent intent = getIntent();
					// Unlike the gesture path, the modify case uses startActivity and finishes
					// this screen, so no result returns here from that path.
					if ("close_gesture".equals(intent.getStringExtra("gesture_opt"))) {// 关闭手势密码
						setResult(RESULT_OK);
						finish();
						return;
					}
					// 修改手势密码
					intent.setClass(CheckGestureLockActivity.this,
							SetGestureLockActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		checkLoginPwdDialog.show();
		Window dialogWindow = checkLoginPwdDialog.getWindow();
		// The window is adjusted after show(). It gets no dimming, is centred, and is 80% of the
		// screen width, for example 864 px on a 1080 px screen, at full height.
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setGravity(Gravity.CENTER);

		android.view.WindowManager.LayoutParams params = dialogWindow
				.getAttributes();
		int dialogWidth = (int) (AppDroid.getInstance().screenWidth * 0.8);
		params.width = dialogWidth;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;

		dialogWindow.setAttributes(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever SetGestureLockActivity returns, for any request code, is reported upward as
		// RESULT_OK with its data, and this screen closes.
		this.setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back does nothing during lockout. Otherwise it first closes an open password dialog and
		// then leaves the screen.
		if (errorPointDialog == null) {
			if (checkLoginPwdDialog != null) {
				checkLoginPwdDialog.dismiss();
				checkLoginPwdDialog = null;
			}
			super.onBackPressed();
		}
	}
}
