/*
 * Runs the login screen and finishes login after the server answers. A click on the login button
 * checks the network and the trimmed fields, then calls UserLogic.login. The reply comes back as
 * handler message 2000 (success) or 2001 (failure) and is handled in handleStateMessage. If the
 * returned user has no phone number, CheckPhoneActivity is started for request 100, and
 * onActivityResult completes the login. Either path ends in loginSuccess, which stores the user,
 * refreshes app state and finishes.
 */
package com.veldanix.gsyfjz.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.StringUtil;
import com.veldanix.gsyfjz.utils.Utility;

public class UserLoginActivity extends BasicActivity {

	private final String TAG = "UserLoginActivity";
	private TextView tv_info;
	private EditText edUserName;
	private EditText edPassword;
	private Button btnLogin;
	private Button btnRegister;
	private Button btnForgotPwd;
	private UserLogic userLogic;
	/**
	 * Read from the launching intent's "where_form" extra; when non-empty, loginSuccess opens the
	 * main page before finishing, otherwise it only finishes.
	 */
	private String where_form;
	@Override
	protected void initLogics() {
		userLogic = new UserLogic();
		// Attaching this activity's handler is what delivers login results to handleStateMessage
		// as messages 2000 and 2001.
		userLogic.addHandler(getHandler());
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initViews();
		initValues();
		registerListener();
	}
	
	private void initValues() {
		setTitleBar(true, "登录拱墅区预防接种", false);
		tv_info.setText("示例拱墅区预防接种软件V"+AppDroid.getInstance().getVersionName());
	}

	private void initViews() {
		tv_info = (TextView) findViewById(R.id.tv_info);
		edUserName = (EditText) findViewById(R.id.edt_userName);
		edPassword = (EditText) findViewById(R.id.edt_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_rigist);
		btnForgotPwd = (Button) findViewById(R.id.btn_forpwd);
		where_form=getIntent().getStringExtra("where_form");
	}

	private void registerListener() {
		leftBtn.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnForgotPwd.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_login:
			// The network is checked before the fields are read, so when offline only this toast
			// is shown and no request is made.
			if (!Utility.networkAvailable()) {
				showToast("当前网络不可用，请检查网络");
				return;
			}
			// Both values are trimmed, so input made only of spaces counts as empty below.
			String userName = edUserName.getText().toString().trim();
			String pwd = edPassword.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(userName)) {
				showToast("请输入用户名！");
				return;
			}
			if (StringUtil.isNullOrEmpty(pwd)) {
				showToast("请输入密码！");
				return;
			}
			showProgress("正在登录，请稍等", true);
			// The result is not returned here; it arrives later through handleStateMessage.
			userLogic.login(userName, pwd, null);
			break;
		case R.id.btn_rigist:
			intent = new Intent(this, UserRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_forpwd:
			Intent fwdintent=new Intent(this, ForgotPwdActivity.class);
			startActivity(fwdintent);
			break;
		case R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2000:// 登录成功
			// The push id is synced on every 2000 message, even when obj is null or a phone check
			// is still pending.
			userLogic.synchroJPushId();
			UserInfo userInfo = (UserInfo) msg.obj;
			// For example, a phone of null or "" sends the user to phone verification, while
			// "13800000000" goes straight to loginSuccess.
			if (null != userInfo && StringUtil.isNullOrEmpty(userInfo.getPhone())) {
				// 账户没有手机号：先验证手机号，验证结果在onActivityResult(100)中完成登录
				Intent checkPhoneIntent = new Intent(this, CheckPhoneActivity.class);
				checkPhoneIntent.putExtra("UserInfo", userInfo);
				startActivityForResult(checkPhoneIntent, 100);
			} else if (null != userInfo) {
				loginSuccess(userInfo);
			} else {
				showToast("登录失败");
			}
			break;
		case 2001:// 登录失败
			String errorMessage = "登录失败，请重试！";
			if (msg.obj != null
					&& !StringUtil.isNullOrEmpty((String) msg.obj)) {
				errorMessage = (String) msg.obj;
			}
			showToast(errorMessage);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, such as leaving the check screen without a result, ends here;
		// resultCode itself is never checked.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 100:
			UserInfo userInfo = (UserInfo)data.getSerializableExtra("UserInfo");
			if(null != userInfo){
				loginSuccess(userInfo);
			} else {
				showToast("登录异常，请重试！");
			}
			break;
		}
	}

	private void loginSuccess(UserInfo userInfo) {
		// The user is stored locally first, then the push alias and app user info are set, and
		// finish always runs last.
		UserDBHelper.getInstance().insert(userInfo);
		AppDroid.getInstance().setJPushAlias();
		AppDroid.getInstance().setUserInfo();
		Logger.e(TAG, "login success");
		if(!StringUtil.isNullOrEmpty(where_form)){
			Intent intent = new Intent(this, MainPageUIActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
