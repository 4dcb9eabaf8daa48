/*
 * Final step of password reset. Reads the phone number handed over in the "mobile_number" extra,
 * checks the new password and its confirmation locally, then asks UserLogic to set it. On the
 * success message a toast is shown and the login screen is brought forward; on failure the
 * server's message, or a default text, is shown.
 */
package com.veldanix.gsyfjz.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.utils.StringUtil;

public class ConfirmPwdActivity extends BasicActivity {
	private Button btn_reset_submit;
	private EditText edit_pwd, edit_reset_pwd;
	private String mobile_number;// 手机号码
	private UserLogic userLogic;

	@Override
	protected void initLogics() {
		userLogic = new UserLogic();
		userLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd_activity);
		initViews();
		initValues();
		inListener();

	}

	private void initViews() {
		btn_reset_submit = (Button) findViewById(R.id.btn_reset_submit);
		edit_pwd = (EditText) findViewById(R.id.edt_reset_password);
		edit_reset_pwd = (EditText) findViewById(R.id.edt_reset_sure_password);

	}

	@SuppressLint("NewApi")
	private void initValues() {
		setTitleBar(true, "重设密码", false);
		// The title's left button becomes a plain white text button reading 取消, with no background
		// and 40 px of left padding.
		leftBtn.setBackground(null);
		leftBtn.setText("取消");
		leftBtn.setTextSize(20);
		leftBtn.setPadding(40, 0, 0, 0);
		leftBtn.setTextColor(getResources().getColor(R.color.white));

		Intent intent = getIntent();
		// Null if the launcher omitted the extra; it is passed on unchecked to setNewPassword.
		mobile_number = intent.getStringExtra("mobile_number");

	}

	private void inListener() {
		leftBtn.setOnClickListener(this);
		btn_reset_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.btn_reset_submit:
			String pwd = edit_pwd.getText().toString().trim();
			String confirmPassword = edit_reset_pwd.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(pwd)) {
				showToast("请输入密码！");
				break;
			}
			// 规则 2：密码
			if (!StringUtil.isMatchRule(2, pwd)) {
				showToast(getString(R.string.register_pwd_error_info));
				break;
			}
			if (StringUtil.isNullOrEmpty(confirmPassword)) {
				showToast("请输入确认密码！");
				break;
			}
			// Rule 2 is checked only on pwd; the confirmation inherits it through this equality
			// test.
			if (!pwd.equals(confirmPassword)) {
				showToast(getString(R.string.two_pwd_error_info));
				break;
			}
			showProgress("正在重置密码，请稍等！", false);
			userLogic.setNewPassword(mobile_number, pwd, confirmPassword);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 1992:
			showToast("密码修改成功");
			// With CLEAR_TOP and SINGLE_TOP, an existing UserLoginActivity in the task has every
			// activity above it finished, this one included, and receives the intent instead of a
			// new instance being created.
			Intent intent1 = new Intent(this, UserLoginActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent1);
			break;
		case 1993:
			if (msg.obj != null) {
				showToast(msg.obj.toString());
			} else {
				showToast("重设密码失败！");
			}
			break;
		default:
			break;
		}
	}
}
