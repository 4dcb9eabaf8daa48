/*
 * Lets the user confirm a phone number for the UserInfo passed in. The code button asks UserLogic
 * for a confirmation code of type VALIDATE_PHONE. Submit checks the typed phone and code locally,
 * then sends them with the user's name to be checked. Replies arrive as messages in
 * handleStateMessage. On success the UserInfo, now carrying the new phone, is returned as the
 * activity result and the screen closes; the countdown button is stopped when a code request fails
 * or is rejected, and released in onDestroy.
 */
package com.veldanix.gsyfjz.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.ui.user.view.TimeButton;
import com.veldanix.gsyfjz.utils.StringUtil;

/*
 * 验证手机号
 */
public class CheckPhoneActivity extends BasicActivity {
	private TimeButton btn_getcode;// 验证码button按钮
	private Button btn_submit;
	private EditText edit_phone, edit_yzm;
	private UserLogic userLogic;
	private String phone;
	/**
	 * Read from the "UserInfo" extra; submit dereferences it, so the launching intent must supply
	 * it.
	 */
	private UserInfo userInfo;

	@Override
	protected void initLogics() {
		userLogic = new UserLogic();
		// UserLogic reports its outcomes through the handler added here, and those messages are
		// switched on in handleStateMessage.
		userLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpwd);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		btn_getcode = (TimeButton) findViewById(R.id.fpwd_yzm_btn);
		btn_submit = (Button) findViewById(R.id.fpwd_btn_submit);
		edit_phone = (EditText) findViewById(R.id.fpwd_edt_phonenumber);
		edit_yzm = (EditText) findViewById(R.id.fpwd_edt_yzm);
	}

	@SuppressLint("NewApi")
	private void initValues() {
		userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		// The countdown length is 60 * 1000L = 60000, passed as a long.
		btn_getcode.setTextAfter("秒后重新获取").setTextBefore("获取验证码")
				.setLenght(60 * 1000L);
		setTitleBar(true, "验证手机号码", false);
	}

	private void registerListener() {
		leftBtn.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn: {
			finish();
			break;
		}
		case R.id.fpwd_yzm_btn: {
			String mobile_number = edit_phone.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(mobile_number)) {
				showToast("请输入手机号");
				// A second stopTimer is posted 300 ms later on this thread's Handler, so it runs
				// after the current click dispatch has returned.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						btn_getcode.stopTimer();
					}
				}, 300);
				break;
			}
			// 规则 4：手机号
			if (!StringUtil.isMatchRule(4, mobile_number)) {
				btn_getcode.stopTimer();
				showToast("请输入有效的手机号");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						btn_getcode.stopTimer();
					}
				}, 300);
				break;
			}

			// Only reached when the number is non-empty and passes rule 4; the type string
			// separates this request from the reset flow's SET_NEW_PASSWORD.
			userLogic.getConfirmCode(mobile_number, "VALIDATE_PHONE");

			break;
		}
		case R.id.fpwd_btn_submit:
			phone = edit_phone.getText().toString().trim();
			String confirm_code = edit_yzm.getText().toString().trim();

			// Checks run in order: phone present, phone matching rule 4, code present, code
			// matching rule 5; the first failure shows a toast and breaks, so no request is sent.
			if (StringUtil.isNullOrEmpty(phone)) {
				showToast(getString(R.string.phone_empty_error_info));
				break;
			}
			if (!StringUtil.isMatchRule(4, phone)) {
				showToast("请输入有效手机号！");
				break;
			}
			if (StringUtil.isNullOrEmpty(confirm_code)) {
				showToast("请输入验证码！");
				break;
			}
			// 规则 5：验证码
			if (!StringUtil.isMatchRule(5, confirm_code)) {

				showToast("验证码不正确!");
				break;
			}
			//验证码检验
			showProgress("正在验证验证码", false);
			// The phone is written into userInfo before the reply, but the object is only handed
			// back on the success path.
			userInfo.setPhone(phone);
			userLogic.checkPhoneConfirmCode(phone, confirm_code,userInfo.getName());// 验证验证码
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {

		// 获取验证码错误
		case 1997:
			String failure = "获取验证码失败";
			if (msg.obj != null) {
				failure = (String) msg.obj;
			}
			btn_getcode.stopTimer();
			showToast(failure);
			break;

		// 验证验证码失败
		case 2107:
			if (msg.obj != null) {
				showToast(msg.obj.toString());
			} else {
				showToast("验证失败！");
			}
			break;
		// 根据手机号码验证验证码成功，返回用户信息
		case 2106:
			if (msg.obj != null) {
				showToast(msg.obj.toString());
			}
			// The result holds the updated UserInfo plus "str" set to "1"; setResult comes before
			// finish so the caller receives it.
			Intent data=new Intent();
			data.putExtra("UserInfo", userInfo);
			data.putExtra("str", "1");
			setResult(RESULT_OK, data);
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// 倒计时停止
		btn_getcode.onDestroy();
		super.onDestroy();
	}
}
