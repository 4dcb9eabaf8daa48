/*
 * Runs the account registration screen. The register button checks the username and password
 * against StringUtil rules 1 and 2 and confirms that the two passwords match. It then shows a
 * progress dialog and calls UserLogic.register. Results come back to handleStateMessage: 2002
 * stores the user and opens the main page, 2003 shows the error, and 1997 stops the code button
 * countdown and shows the error.
 */
package com.veldanix.gsyfjz.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.user.view.TimeButton;
import com.veldanix.gsyfjz.utils.StringUtil;

public class UserRegisterActivity extends BasicActivity {

	private EditText edtUserName;
	private EditText edtPassword;
	private EditText edtConfirmPassword;
	private TimeButton btngetCode;
	private Button btnRegister;
	private UserLogic userLogic;

	@Override
	protected void initLogics() {
		userLogic = new UserLogic();
		// Attaching this handler is what lets messages 1997, 2002 and 2003 from UserLogic reach
		// handleStateMessage.
		userLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		initViews();
		initValues();
		registerListener();
		// The countdown length is 1*60*1000 = 60000 ms, that is 60 seconds, and the before and
		// after labels frame the remaining-seconds text.
		btngetCode.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(1 * 60 * 1000);
	}

	@SuppressLint("NewApi")
	private void initValues() {
		setTitleBar(true, "注册账号", false);
		// Clearing the background and setting white text turns the title back button into a plain
		// "cancel" text button.
		leftBtn.setBackground(null);
		leftBtn.setText("取消");
		leftBtn.setTextSize(20);
		leftBtn.setPadding(40, 15, 0, 15);
		leftBtn.setTextColor(getResources().getColor(R.color.white));
	}

	private void initViews() {
		edtUserName = (EditText) findViewById(R.id.edt_userName);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtConfirmPassword = (EditText) findViewById(R.id.edt_sure_password);
		btnRegister = (Button) findViewById(R.id.btn_regist);
		btngetCode = (TimeButton) findViewById(R.id.yzm_btn);
	}

	private void registerListener() {
		leftBtn.setOnClickListener(this);
		btngetCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			String userName = edtUserName.getText().toString().trim();
			String pwd = edtPassword.getText().toString().trim();
			String confirmPassword = edtConfirmPassword.getText().toString()
					.trim();
			// Each check returns after one toast, so only the first problem is reported. For
			// example, a valid password with an empty confirmation shows only the confirmation
			// prompt.
			if (StringUtil.isNullOrEmpty(userName)) {
				showToast("请输入用户名!");
				return;
			}
			if (!StringUtil.isMatchRule(1, userName)) {
				showToast(getString(R.string.register_error_info));
				return;
			}
			if (StringUtil.isNullOrEmpty(pwd)) {
				showToast("请输入密码！");
				return;
			}
			if (!StringUtil.isMatchRule(2, pwd)) {
				showToast(getString(R.string.register_pwd_error_info));
				return;
			}
			if (StringUtil.isNullOrEmpty(confirmPassword)) {
				showToast("请输入确认密码！");
				return;
			}
			// Both sides were trimmed, so "abc " and "abc" count as equal.
			if (!pwd.equals(confirmPassword)) {
				showToast("新密码和确认密码不一致！");
				return;
			}
			showProgress("正在注册，请稍等！", true);
			// The confirmation is passed along as well, and the last two arguments are empty
			// strings.
			userLogic.register(userName, pwd, confirmPassword, "", "");
			break;
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 1997:// 获取验证码失败
			String messageStr = "获取验证码失败";
			// Any non-null obj is cast to String and replaces the default text.
			if (msg.obj != null) {
				messageStr = (String) msg.obj;
			}
			btngetCode.stopTimer();
			showToast(messageStr);
			break;
		case 2002:// 注册成功
			UserInfo userInfo = (UserInfo) msg.obj;
			// msg.obj is stored without a null check, unlike the login screen's handling of the
			// same kind of result.
			UserDBHelper.getInstance().insert(userInfo);
			AppDroid.getInstance().setJPushAlias();
			AppDroid.getInstance().setUserInfo();
			Intent intent = new Intent(this, MainPageUIActivity.class);
			// With CLEAR_TOP, if MainPageUIActivity is already in the task, every activity above
			// it, this one included, is removed; otherwise this screen stays on the stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 2003:// 注册失败
			String msg1 = "注册失败，请重试！";
			if (msg.obj != null) {
				msg1 = (String) msg.obj;
			}
			showToast(msg1);
			break;
		}
	}
}
