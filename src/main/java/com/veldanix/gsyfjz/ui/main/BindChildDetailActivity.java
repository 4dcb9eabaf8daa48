/*
 * Shows one bound child's record, fetched by the "child_code" extra, and lets the user edit the
 * mobile number and home address or unbind the child. Requests go through ChildrenLogic and
 * AppointMentLogic, and their results come back to handleStateMessage as message codes: 2014/2015
 * for loading, 2090/2091 for editing, 2064/2065 for the vaccine check and 2010/2011 for unbinding.
 * The home address is stored as one string of area, dot, detail; setChildInfo splits it on load
 * and the confirm click rebuilds it, so neither half may contain a dot. Unbinding runs as a chain:
 * vaccine check, confirm dialog, unbind request, then deleting the local row.
 */
package com.veldanix.gsyfjz.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.children.logic.ChildrenLogic;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.ui.inoculationpoint.SelectProvinceActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

public class BindChildDetailActivity extends BasicActivity {
	
	private TextView tv_bacteria_location;//接种点
	private EditText ed_child_name;//名字
	private EditText ed_child_code;//宝宝编号
	private EditText ed_child_birthday;//生日
	private TextView tv_child_gender;//性别
	private EditText ed_child_father_name;//父亲姓名
	private EditText ed_child_mother_name;//母亲姓名
	private EditText ed_mobile_phone_no;//移动电话
	private EditText ed_other_phone_no;//固定电话
	private TextView tv_select_jiating_area;//家庭地址区县
	private EditText ed_child_jiating_detail_address;//家庭详细地址
	/**
	 * This separates the area from the detail in the stored address; split() is given "\\."
	 * because a bare dot is a regex wildcard that would match every character.
	 */
	public static final String SPLITE = ".";
	private LinearLayout ll_bottom_view;
	private LinearLayout ll_del_filing;
	private LinearLayout ll_edit_filing;
	private LinearLayout ll_edit_title_view;
	private TextView tv_cancel;
	private TextView tv_confirm;
	
	/**
	 * Comes from the Intent and is the key for every load, check, edit and unbind request on this
	 * screen.
	 */
	private String child_code;
	/**
	 * Holds the number last loaded from the server; on confirm, an unchanged number skips the
	 * format check.
	 */
	private String oldPhone;
	private ChildrenLogic childrenLogic;
	private AppointMentLogic appointMentLogic;
	/**
	 * Holds the last non-empty detail address read from the field; a blank field on confirm leaves
	 * the earlier value in place.
	 */
	private String childJiatingDetailAddress = " ";
	@Override
	protected void initLogics() {
		childrenLogic = new ChildrenLogic();
		childrenLogic.addHandler(getHandler());
		appointMentLogic = new AppointMentLogic();
		appointMentLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_child_detail_layout);
		initViews();
		initValues();
		registerListener();
	}
	private void initViews() {
		tv_bacteria_location = (TextView) findViewById(R.id.tv_bacteria_location);//接种点
		ed_child_name = (EditText) findViewById(R.id.ed_child_name);//名字
		ed_child_code = (EditText) findViewById(R.id.ed_child_code);//宝宝编号
		ed_child_birthday = (EditText) findViewById(R.id.ed_child_birthday);//生日
		tv_child_gender = (TextView) findViewById(R.id.tv_child_gender);//性别
		ed_child_father_name = (EditText) findViewById(R.id.ed_child_father_name);//父亲姓名
		ed_child_mother_name = (EditText) findViewById(R.id.ed_child_mother_name);//母亲姓名
		ed_mobile_phone_no = (EditText) findViewById(R.id.ed_mobile_phone_no);//移动电话
		ed_other_phone_no = (EditText) findViewById(R.id.ed_other_phone_no);//固定电话
		tv_select_jiating_area = (TextView) findViewById(R.id.tv_select_jiating_area);//家庭地址区县
		ed_child_jiating_detail_address = (EditText) findViewById(R.id.ed_child_jiating_detail_address);//家庭详细地址
		ll_bottom_view = (LinearLayout) findViewById(R.id.ll_bottom_view);
		ll_del_filing = (LinearLayout) findViewById(R.id.ll_del_filing);
		ll_edit_filing = (LinearLayout) findViewById(R.id.ll_edit_filing);
		ll_edit_title_view = (LinearLayout) findViewById(R.id.ll_edit_title_view);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	}
	private void initValues() {
		setTitleBar(true, "儿童信息", false);
		child_code = getIntent().getStringExtra("child_code");
		// The reply comes back as 2014 with the child or 2015 on failure.
		childrenLogic.getUserSelfChildDetails(child_code);
	}
	private void registerListener() {
		tv_select_jiating_area.setOnClickListener(this);
		ll_del_filing.setOnClickListener(this);
		ll_edit_filing.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.loading_view:
			// This is a retry from the loading view after a failed load.
			childrenLogic.getUserSelfChildDetails(child_code);
			break;
		case R.id.ll_del_filing:
			showProgress("正在检查儿童信息", true);
			// Unbinding starts with a vaccine check; its 2064 reply picks which confirmation text
			// the dialog shows.
			appointMentLogic.checkChildHasVaccine(AppDroid.getInstance().getUserInfo().getName(), child_code);
			break;
		case R.id.ll_edit_filing:
			setViewEnableStatus(true);
			ll_edit_title_view.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_cancel:
			setViewEnableStatus(false);
			ll_edit_title_view.setVisibility(View.GONE);
			break;
		case R.id.tv_confirm:
			// The field is read before the dot check below, so the check sees the current text.
			if (!StringUtil.isNullOrEmpty(ed_child_jiating_detail_address.getText().toString().trim())) {
				childJiatingDetailAddress = ed_child_jiating_detail_address.getText().toString().trim();
			}
			
			String newPhone = ed_mobile_phone_no.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(newPhone)) {
				showToast("请输入移动电话");
				break;
			}
			// The rule 4 format check runs only when no number was stored or the typed number
			// differs from it. For example, with oldPhone null every number is checked, while with
			// oldPhone equal to the typed text the number is submitted unchecked.
			if (StringUtil.isNullOrEmpty(oldPhone)) {
				if (!StringUtil.isMatchRule(4, newPhone)) {
					showToast("请输入正确的移动电话");
					break;
				}
			} else {
				if (!oldPhone.equals(newPhone)) {
					if (!StringUtil.isMatchRule(4, newPhone)) {
						showToast("请输入正确的移动电话");
						break;
					}
				}
			}
			if (StringUtil.isNullOrEmpty(tv_select_jiating_area.getText().toString().trim())) {
				showToast("请选择家庭地址区县");
				break;
			}
			if (StringUtil.isNullOrEmpty(childJiatingDetailAddress)) {
				showToast("请输入家庭地址");
				break;
			}
			// A dot in the detail would give three parts on the next load; split then returns
			// length 3, and neither branch in setChildInfo fills the fields.
			if (childJiatingDetailAddress.contains(".")) {
				showToast("家庭详细地址不能包含.符号");
				break;
			}
			// The tag holds the area name from the picker, without its dots, or parsed from the
			// stored address.
			String familyAddress = " ";
			if (tv_select_jiating_area.getTag() != null) {
				familyAddress = tv_select_jiating_area.getTag().toString().trim();
			}
			if (!StringUtil.isNullOrEmpty(ed_child_jiating_detail_address.getText().toString().trim())) {
				childJiatingDetailAddress = ed_child_jiating_detail_address.getText().toString().trim();
			}
			// For example, area "AreaA" and detail "Road 5" give "AreaA.Road 5", which
			// setChildInfo later splits back into the two fields.
			String child_address = familyAddress + SPLITE + childJiatingDetailAddress;
			showProgress("正在提交修改", true);
			childrenLogic.submitChildModify(child_code, ed_mobile_phone_no.getText().toString().trim(), child_address);
			break;
		case R.id.tv_select_jiating_area:
			Intent jiatingIntent = new Intent(this, SelectProvinceActivity.class);
			// Request code 1003 is sent both as an extra and as the result code, and
			// onActivityResult matches it.
			jiatingIntent.putExtra("action_request_code", 1003);
			startActivityForResult(jiatingIntent, 1003);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only phone, area and detail become editable; the bottom bar holding delete and edit hides
	 * while editing and shows again on cancel.
	 */
	private void setViewEnableStatus(boolean status) {
		ed_mobile_phone_no.setEnabled(status);
		tv_select_jiating_area.setEnabled(status);
		ed_child_jiating_detail_address.setEnabled(status);
		ll_bottom_view.setVisibility(status ? View.GONE:View.VISIBLE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1003:
			// A null Intent, such as when the picker closes without a result, leaves the area
			// unchanged.
			if (data != null) {
				InoculationPointAreaInfo inoculationPointAreaInfo = (InoculationPointAreaInfo) data.getSerializableExtra("InoculationPointAreaInfo");
				String areaName = inoculationPointAreaInfo.getStation_area_name();
				// Dots are removed from the displayed name and from the tag, which is what gets
				// submitted, so that the address splits back into area and detail.
				tv_select_jiating_area.setText(areaName.replace(".", ""));
				tv_select_jiating_area.setTag(areaName.replace(".", ""));
			}
			break;
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		String errorDesc;
		switch (msg.what) {
		case 2014:
			ChildrenInfo childInfo = (ChildrenInfo) msg.obj;
			// A null body goes through the loading view as "no details" rather than as a toast,
			// unlike a 2015 failure.
			if (childInfo != null) {
				setChildInfo(childInfo);
				onLoadingSuccess();
			} else {
				onLoadingFailure("暂无该儿童详细信息");
			}
			break;
		case 2015:
			errorDesc = "获取儿童信息失败，请点击重试！";
			if (msg.obj != null) {
				errorDesc = msg.obj.toString();
			}
			showToast(errorDesc);
			break;
		case 2090:
			errorDesc = "修改成功";
			if (msg.obj != null) {
				errorDesc = msg.obj.toString();
			}
			showToast(errorDesc);
			// A successful edit closes the screen, so the next opening loads the saved record
			// again.
			finish();
			break;
		case 2091:
			errorDesc = "修改失败";
			if (msg.obj != null) {
				errorDesc = msg.obj.toString();
			}
			showToast(errorDesc);
			break;
		case 2064:
			ChildrenInfo childInfo1 = (ChildrenInfo) msg.obj;
			if (childInfo1 != null) {
				// Values other than "1" or "0" open no dialog, so the unbind goes no further.
				if (childInfo1.getIs_has_vaccine().equals("1")) {
					showPointDialog("该儿童有预约记录，是否确认取消绑定？");
				} else if (childInfo1.getIs_has_vaccine().equals("0")) {
					showPointDialog("是否确认取消绑定?");
				}
			} else {
				showToast("数据获取失败，请重试！");
			}
			break;
		case 2065:
			errorDesc = "获取数据失败";
			if (msg.obj != null) {
				errorDesc = msg.obj.toString();
			}
			showToast(errorDesc);
			break;
		case 2010:
			errorDesc = "取消绑定成功";
			if (msg.obj != null) {
				errorDesc = msg.obj.toString();
			}
			// The child's local row is removed, keyed by child_code and the constant shown, before
			// the screen closes.
			ChildrenDBHelper.getInstance().delete(child_code, "330105000000");
			showToast(errorDesc);
			finish();
			break;
		case 2011:
			errorDesc = "取消绑失败";
			if (msg.obj != null) {
				errorDesc = msg.obj.toString();
			}
			showToast(errorDesc);
			break;
		}
	}

	private void setChildInfo(ChildrenInfo childrenInfo) {
		// Saved for the phone comparison on confirm.
		oldPhone = childrenInfo.getChild_mobile_number();
		tv_bacteria_location.setText(childrenInfo.getStation_name());
		ed_child_name.setText(childrenInfo.getChild_name());
		ed_child_code.setText(childrenInfo.getChild_code());
		ed_child_birthday.setText(childrenInfo.getChild_birth_date());
		tv_child_gender.setText(childrenInfo.getChild_sex_name());
		ed_child_father_name.setText(childrenInfo.getChild_parent_name());
		ed_child_mother_name.setText(childrenInfo.getChild_monther_name());
		ed_mobile_phone_no.setText(childrenInfo.getChild_mobile_number());
		ed_other_phone_no.setText(childrenInfo.getChild_phone_number());
		//如果包含有区县则分割
		String jiatingAddress = childrenInfo.getChild_address();
		// Examples: "AreaA.Road 5" splits into 2 parts and fills both fields. "AreaA." splits into
		// 1 part, because split drops the trailing empty string, and since it ends with a dot only
		// the area is set. ".Road 5" has an empty first part, so only the detail is set. "Road 5"
		// has no dot and goes wholly into the detail. A null address sets nothing.
		if (!StringUtil.isNullOrEmpty(jiatingAddress) && jiatingAddress.contains(SPLITE)) {
			if (jiatingAddress.split("\\"+SPLITE).length == 2) {//正常的全区县地址
				if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\"+SPLITE)[0])) {
					tv_select_jiating_area.setText(jiatingAddress.split("\\"+SPLITE)[0]);
					tv_select_jiating_area.setTag(jiatingAddress.split("\\"+SPLITE)[0]);
				}
				if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\"+SPLITE)[1])) {
					ed_child_jiating_detail_address.setText(jiatingAddress.split("\\"+SPLITE)[1]);
				}
			} else if (jiatingAddress.split("\\"+SPLITE).length == 1) {
				if (jiatingAddress.endsWith(SPLITE)) {//以.结尾，只有区县，没有详细地址
					if (!StringUtil.isNullOrEmpty(jiatingAddress.split("\\"+SPLITE)[0])) {
						tv_select_jiating_area.setText(jiatingAddress.split("\\"+SPLITE)[0]);
						tv_select_jiating_area.setTag(jiatingAddress.split("\\"+SPLITE)[0]);
					}
				} 
			}
		} else if (jiatingAddress != null && !jiatingAddress.contains(SPLITE)) {//不包含.  全部为详细地址
			ed_child_jiating_detail_address.setText(jiatingAddress);
		}
	}
	
	
	private void showPointDialog(String title) {
		// The dialog reuses another screen's layout and relabels its two buttons. Cancel only
		// dismisses; OK dismisses, shows progress and sends the unbind, whose reply is 2010 or
		// 2011.
		final Dialog pointDialog = new Dialog(this, R.style.bottom_dialog);
		pointDialog.setContentView(R.layout.dialog_forget_gesture_pwd_layout);
		TextView tv_error_title = (TextView) pointDialog.findViewById(R.id.tv_error_title);
		TextView tvCancel = (TextView) pointDialog.findViewById(R.id.tv_cancel);
		TextView tvOk = (TextView) pointDialog.findViewById(R.id.tv_relogin);
		tv_error_title.setText(title);
		tvCancel.setText("取消");
		tvOk.setText("确定");
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pointDialog.dismiss();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pointDialog.dismiss();
				showProgress("正在取消绑定", true);
				childrenLogic.unbindUserChild(child_code);
			}
		});
		pointDialog.show();
	}
}
