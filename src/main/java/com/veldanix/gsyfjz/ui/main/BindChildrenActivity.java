/*
 * Lets a signed-in user link a child record, by three routes: an 18-digit numeric code plus
 * birthday, a name plus birthday plus a 4-character code, or a scanned code plus birthday entered
 * in a bottom dialog. Each route calls ChildrenLogic.searchChildList, and the replies come back as
 * handler messages to handleStateMessage. A single match is bound at once. Several matches open
 * SelectBindChildrenListActivity for a result, and the child_code it returns is bound through the
 * same bindUserChild call. The bind outcome then arrives as another message.
 */
package com.veldanix.gsyfjz.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.children.logic.ChildrenLogic;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.ui.zxing.CaptureActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BindChildrenActivity extends BasicActivity implements
		DatePickerDialog.OnDateSetListener {
	private ImageButton btnQrCode;
	private ImageButton btnDate;
	private EditText edChildName;
	private EditText edChildBirthday;
	private EditText edChildCode;
	private Button btnSubmit;
	private Button btnFiling;
	/**
	 * Kept as a field so the cancel button and the bind-success message can dismiss it; each scan
	 * replaces it with a new dialog.
	 */
	private Dialog qrDialog;
	/**
	 * Request code for the scanner; results from the child-selection screen use 2000 instead.
	 */
	private final int QR_REQUESTCODE = 100;
	private ChildrenLogic childrenLogic;

	@Override
	protected void initLogics() {
		childrenLogic = new ChildrenLogic();
		// Registering the activity's handler is what routes the logic's replies into
		// handleStateMessage.
		childrenLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_child_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		btnQrCode = (ImageButton) findViewById(R.id.btn_qrcode);
		edChildName = (EditText) findViewById(R.id.ed_child_name);
		edChildBirthday = (EditText) findViewById(R.id.ed_child_birthday);
		btnDate = (ImageButton) findViewById(R.id.btn_date);
		edChildCode = (EditText) findViewById(R.id.ed_child_code);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnFiling = (Button) findViewById(R.id.btn_filing);
	}

	private void initValues() {
		this.setTitleBar(true, "绑定儿童", false);
	}

	private void registerListener() {
		btnQrCode.setOnClickListener(this);
		btnDate.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnFiling.setOnClickListener(this);
		edChildBirthday.setOnClickListener(this);
		// textview动态检查，如果输入的是18位数字编码，那么密码栏应禁用，否则启用；
		edChildName.addTextChangedListener(new TextWatcher() {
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
				// An empty name re-enables the code field, so clearing a typed 18-digit code
				// restores the name+date+code route.
				if (StringUtil.isNullOrEmpty(s.toString())) {
					edChildCode.setEnabled(true);
					edChildCode
							.setBackgroundResource(R.drawable.bind_child_edit_stroke);
				} else {
					// For example "123456789012345678" (18 digits) disables and clears the code
					// field, so a stale 4-character entry is not sent with the numeric-code route;
					// any other text keeps the field enabled.
					if (s.toString().length() == 18
							&& StringUtil.isNumeric(s.toString())) {
						edChildCode.setEnabled(false);
						edChildCode.setText("");
						edChildCode
								.setBackgroundResource(R.drawable.bind_child_edit_disable_stroke);
					} else {
						edChildCode.setEnabled(true);
						edChildCode
								.setBackgroundResource(R.drawable.bind_child_edit_stroke);
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_qrcode:// 二维码扫描
			Intent qrIntent = new Intent(this, CaptureActivity.class);
			qrIntent.putExtra("sweep_type", "1001");
			// The scanned value comes back in onActivityResult under QR_REQUESTCODE.
			startActivityForResult(qrIntent, QR_REQUESTCODE);
			break;
		case R.id.ed_child_birthday:
		// The birthday field and the calendar button open the same picker, and onDateSet writes
		// the result into the field.
		case R.id.btn_date:// 出生日期
			this.showDatePickDialog(this);
			break;
		case R.id.btn_submit:// 提交
			/**
			 * 1.检查用户是否登录；
			 *	2.取出界面的认证信息
			 *	3.对当前的数据进行校验
			 */
			String type = "1003";
			// The type stays "1003" and qrcode stays null unless the name is all digits. A numeric
			// name must be exactly 18 long (e.g. "12345" is rejected), and it is then sent both as
			// qrcode and as name with type "1002".
			String qrcode = null;
			String childName = edChildName.getText().toString().trim();
			String childDate = edChildBirthday.getText().toString().trim();
			String childpwd = edChildCode.getText().toString().trim();
			// 校验绑定的名称是否正确
			if (StringUtil.isNullOrEmpty(childName)) {
				showToast("请选择一种绑定方式进行绑定！");
				break;
			}else{
				if (StringUtil.isNumeric(childName)) {//输入的编码
					if (childName.length() != 18) {
						showToast("请输入正确的儿童编码");
						break;
					}  
					type = "1002";
					qrcode = childName;
				}
			}

			// 校验日期时候正确
			if (StringUtil.isNullOrEmpty(childDate)) {
				showToast("请输入儿童出生日期");
				break;
			}

			// 密码是否正确
			if (edChildCode.isEnabled()) {// 姓名+日期
				if (StringUtil.isNullOrEmpty(childpwd)) {
					showToast("请输入儿童编码或条形码后四位");
					break;
				} else {
					if (childpwd.length() != 4) {
						showToast("请输入儿童编码或条形码后四位");
						break;
					}
				}
			}

			//检查用户是否登录
			if (!AppDroid.getInstance().hasLogin()) {
				Intent loginIntent = new Intent(this, UserLoginActivity.class);
				startActivity(loginIntent);
				break;
			}
			
			this.showProgress("正在验证儿童信息，请稍等！", true);
			// The reply arrives as message 2006 (with results) or 2007 (with an error text) in
			// handleStateMessage.
			childrenLogic.searchChildList(null,
					qrcode, childName, childDate, childpwd,type);

			break;
		case R.id.btn_filing:// 自助建档
			Intent filingIntent = new Intent(this, ChildFilingActivity.class);
			this.startActivity(filingIntent);
			break;
		}

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear from DatePicker is zero-based, hence the +1; month and day are zero-padded,
		// so 2015, 2, 7 becomes "2015-03-07".
		String dateString = year + "-"
				+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1)
				+ "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
		edChildBirthday.setText(dateString);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case QR_REQUESTCODE: 
			if (resultCode == RESULT_OK && data != null) {
				// Only a successful scan with data opens the dialog; a cancelled scan does
				// nothing.
				String qrCode = data.getStringExtra("qr_code_value");
				// 根据返回的数据，编号弹出相应的对话框
				showQrResultDialog(qrCode);
			}
			break;
		// 2000 is the request code used when starting SelectBindChildrenListActivity; the chosen
		// child_code is bound directly and the outcome arrives as 2008 or 2009.
		case 2000:
			if (resultCode == RESULT_OK && data != null) {
				String childCode = data.getStringExtra("child_code");
				this.showProgress("正在绑定，请稍等！", true);
				childrenLogic.bindUserChild(childCode);
			}
			break;
		}
	}

	/**
	 * 弹出扫码底部对话框
	 * 
	 * @param qrCode
	 *            ：扫描得到的条形码
	 */
	private void showQrResultDialog(String qrCode) {
		// 弹出一个底部的对话框窗体，显示数据，输入框，绑定按钮
		qrDialog = new Dialog(this, R.style.bottom_dialog);
		qrDialog.setContentView(R.layout.bind_child_dialog_layout);
		TextView tv_qr_code = (TextView) qrDialog.findViewById(R.id.tv_qr_code);// 二维码文本框
		tv_qr_code.setText("条形码：" + qrCode);
		// The raw code is kept as the tag so the submit handler gets it without the "条形码：" display
		// prefix.
		tv_qr_code.setTag(qrCode);
		EditText edDate = (EditText) qrDialog.findViewById(R.id.ed_date);// 日期选择输入框
		Button btnCancel = (Button) qrDialog.findViewById(R.id.btn_cancel);// 取消按钮
		Button btnSubmit = (Button) qrDialog.findViewById(R.id.btn_submit);// 提交按钮

		// Each view gets its own listener instance holding the same two dialog views; onClick
		// dispatches by view id.
		edDate.setOnClickListener(new DialogViewOnclickListener(tv_qr_code,
				edDate));
		btnCancel
				.setOnClickListener(new DialogViewOnclickListener(tv_qr_code,
						edDate));
		btnSubmit
				.setOnClickListener(new DialogViewOnclickListener(tv_qr_code,
						edDate));
		qrDialog.show();
	}

	/**
	 * Handles the scan dialog's views and also serves as its own date callback, so the picked date
	 * lands in the dialog's date field rather than the main birthday field.
	 */
	class DialogViewOnclickListener implements View.OnClickListener,
			DatePickerDialog.OnDateSetListener {
		private TextView tv_qr_code;
		private EditText edDate;

		public DialogViewOnclickListener(TextView tv_qr_code, EditText edDate) {
			this.tv_qr_code = tv_qr_code;
			this.edDate = edDate;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String dateString = year
					+ "-"
					+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
							: monthOfYear + 1)
					+ "-"
					+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
			edDate.setText(dateString);

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:// 取消按键
				qrDialog.dismiss();
				break;
			case R.id.btn_submit:// 自定义的绑定按钮；提交
				/**
				 * 1.检查输入框数据是否为空，否则弹出提示 2.绑定二维码编号 3.绑定日期
				 */
				if (StringUtil.isNullOrEmpty(edDate.getText().toString()
						.trim())) {
					showToast("请输入出生日期");
					break;
				}

				showProgress("正在验证儿童信息，请稍等！", true);
				// Searches with the scanned code as the first argument, name and 4-character code
				// null, and type "1001"; the reply takes the same 2006/2007 path as the main form.
				childrenLogic.searchChildList(tv_qr_code.getTag().toString(),
						null, null, edDate.getText().toString().trim(), null,
						"1001");
				break;
			case R.id.ed_date:// 出生日期
				// Passing this inner listener makes its onDateSet, not the activity's, receive the
				// date.
				showDatePickDialog(this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		// The payload is an InfoResult whose extra object is the child list. One entry binds
		// directly, more than one opens the selection screen, and null or empty shows the result's
		// message or a default text.
		case 2006:
			if(msg.obj!=null){
				InfoResult result = (InfoResult) msg.obj;
				List<ChildrenInfo> chlidrenInfoList = (List<ChildrenInfo>) result.getExtraObj();
				if(chlidrenInfoList!=null&&chlidrenInfoList.size()==1){
					//直接进行绑定
					String childCode =  chlidrenInfoList.get(0).getChild_code();
					this.showProgress("正在绑定，请稍等！", true);
					childrenLogic.bindUserChild(childCode);
				}else if(chlidrenInfoList!=null&&chlidrenInfoList.size()>1){
					//表示有多条记录，此时让其选择记录
					Intent intent = new Intent(this,SelectBindChildrenListActivity.class);
					// The intent extra requires an ArrayList of Parcelable items, so the list is
					// cast to that type here.
					intent.putParcelableArrayListExtra("chlidrenInfoList", (ArrayList<? extends Parcelable>) chlidrenInfoList);
					startActivityForResult(intent, 2000);
				}else{
					//表示失败，result 中对应具体的消息
					String nullmessage = "获取儿童信息失败";
					if(!StringUtil.isNullOrEmpty(result.getMessage())){
						nullmessage = result.getMessage();
					}
					showToast(nullmessage);
				}
			}
			break;
		case 2007:
			// Error messages carry an optional String; null or empty falls back to the default
			// text.
			String searchErrorMessage = "儿童信息验证失败！";
			if(msg.obj!=null&&!StringUtil.isNullOrEmpty((String) msg.obj)){
				searchErrorMessage=(String) msg.obj;
			}
			showToast(searchErrorMessage);
			
			break;
		case 2008:
			//清空EditText
			edChildName.setText("");
			edChildBirthday.setText("");
			edChildCode.setText("");
			InfoResult infoResult = (InfoResult) msg.obj;
			String message = "绑定成功";
			if(!StringUtil.isNullOrEmpty(infoResult.getMessage())){
				message = infoResult.getMessage();
			}
			showToast(message);
			if(qrDialog!=null&&qrDialog.isShowing()){
				qrDialog.dismiss();//關閉對話框
			}
			break;
		case 2009:
			String errorMessage = "绑定失败，请重试！";
			if(msg.obj!=null&&!StringUtil.isNullOrEmpty((String) msg.obj)){
				errorMessage=(String) msg.obj;
			}
			showToast(errorMessage);
			break;
		}
	}

	/**
	 * 当存在多余一条记录时弹出选择对话框
	 * 
	 * @param title
	 *            ：提示信息
	 * @param chlidrenInfoList
	 *            ：下面需要的数据源
	 */
	@SuppressLint("NewApi")
	private void showSelectDialog(String title,
			final List<ChildrenInfo> chlidrenInfoList) {
		// Builds one multi-line label per child with name, birth date and code; the tapped
		// position indexes the same list to pick the code to bind.
		String[] items = new String[chlidrenInfoList.size()];
		for (int i = 0; i < chlidrenInfoList.size(); i++) {
			items[i] = "\n儿童姓名：" + chlidrenInfoList.get(i).getChild_name()
					+ "\n出生日期：" + chlidrenInfoList.get(i).getChild_birth_date()
					+ "\n儿童编码：" + chlidrenInfoList.get(i).getChild_code() + "\n";
		}

		// The SuppressLint annotation covers this Builder constructor that takes a theme, which
		// needs API 11.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				dialog.dismiss();
				
				//進行綁定
				String childCode =  chlidrenInfoList.get(position).getChild_code();
				BindChildrenActivity.this.showProgress("正在绑定，请稍等！", true);
				childrenLogic.bindUserChild(childCode);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

}
