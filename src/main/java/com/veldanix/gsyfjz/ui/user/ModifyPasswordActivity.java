/*
 * Changes the logged-in user's password: the old, new and confirmation fields are validated
 * locally and passed to UserLogic. On the success message the stored user record is deleted, the
 * login screen is started and AppDroid's finishAll is called, forcing a fresh login. On failure
 * only the server's message, if any, is shown.
 */
package com.veldanix.gsyfjz.ui.user;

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
import com.veldanix.gsyfjz.utils.StringUtil;

/**
 * 修改密码界面
 * */
public class ModifyPasswordActivity extends BasicActivity {
	private EditText edOldPwd;
	private EditText edNewPwd;
	private EditText edConfirmNewPwd;
	private Button btnConfirm;
	private final String TAG = "ModifyPasswordActivity";
	private UserLogic userLogic;

	@Override
	protected void initLogics() {
		userLogic = new UserLogic();
		userLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_layout);
		initViews();
		initValues();
		registerListener();
	}
	
	private void initViews() {
		edOldPwd=(EditText) findViewById(R.id.edt_old_password);
		edNewPwd=(EditText) findViewById(R.id.edt_new_password);
		edConfirmNewPwd=(EditText) findViewById(R.id.edt_confirm_new_password);
		btnConfirm=(Button) findViewById(R.id.btn_submit);
	}

	private void initValues() {
		setTitleBar(true, "修改密码", false);

	}

	private void registerListener() {

		btnConfirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// BasicActivity's onClick runs first for every click; the switch here acts only on the
		// submit button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			String oldPwd=edOldPwd.getText().toString().trim();
			String newPwd=edNewPwd.getText().toString().trim();
			String confirmPwd=edConfirmNewPwd.getText().toString().trim();
			// The old password is only checked for being non-empty, while the new one must also
			// match rule 2 and equal the confirmation.
			if(StringUtil.isNullOrEmpty(oldPwd)){
				showToast("请输入密码！");
				break;
			}
			if(StringUtil.isNullOrEmpty(newPwd)){
				showToast("请输入新密码！");
				break;
			}
			// 规则 2：密码
			if(!StringUtil.isMatchRule(2, newPwd)){
				showToast(getString(R.string.register_pwd_error_info));
				break;
			}
			if(StringUtil.isNullOrEmpty(confirmPwd)){
				showToast("请输入确认密码！");
				break;
			}
			if(!newPwd.equals(confirmPwd)){
				showToast("新密码和确认密码不一致！");
				break;
			}
			showProgress("正在修改密码，请稍等！", true);
			// The confirmation is sent along with the new password even though they were just
			// checked to be equal.
			userLogic.updateLoginPassword(oldPwd,newPwd,confirmPwd);
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		// 修改密码失败
		case 2093:
			// Unlike the other screens, there is no default text when msg.obj is null, so a
			// failure can pass with no toast.
			if (msg.obj != null) {
				showToast(msg.obj.toString());
			}
			break;
		case 2092:
			if (msg.obj != null) {
				showToast(msg.obj.toString());
			}
			//如果密码修改成功，需要退出登录
			UserDBHelper.getInstance().delete("330105000000");
			// The login screen is started before finishAll is called, with this class's TAG passed
			// as the "where_form" extra.
			Intent intent=new Intent(this,UserLoginActivity.class);
			intent.putExtra("where_form", TAG);
			startActivity(intent);
			//强制退出系统
			AppDroid.getInstance().finishAll();
			break;

		default:
			break;
		}

	}

}
