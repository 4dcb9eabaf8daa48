/*
 * Shows the outcome of a reservation that was passed in through the intent: the child, station,
 * vaccine, time slot and, when there is one, the display code, plus a reminder section for one
 * status value. The back button, the title bar's right button and the back key all return to
 * MainPageUIActivity with FLAG_ACTIVITY_CLEAR_TOP. Tapping the reminder text asks AppointMentLogic
 * for the reminder of the current child's station. The reply arrives in handleStateMessage and is
 * shown as HTML in a bottom dialog.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

public class AppointMentSuccessActivity extends BasicActivity {
	/**
	 * Filled once in initValues from the intent; nothing later changes them.
	 */
	private TextView mName, mCodeNumber, mRegistedhospital, mInoculation,
			mTime;

	private LinearLayout ll_success_view, ll_remind_view;

	private TextView tv_appointment_no;

	private TextView tv_remind, tv_info, tv_message;

	private Button button;

	private AppointMentLogic appointMentLogic;

	private AppointMentInfo appointMentInfo;

	@Override
	protected void initLogics() {
		appointMentLogic = new AppointMentLogic();
		appointMentLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_order_success_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		tv_appointment_no = (TextView) findViewById(R.id.tv_appointment_no);
		mName = (TextView) findViewById(R.id.appointment_name_text);
		mCodeNumber = (TextView) findViewById(R.id.appointment_code_text);
		mRegistedhospital = (TextView) findViewById(R.id.tv_appointment_registed_hospital);
		mInoculation = (TextView) findViewById(R.id.appointment_inoculation_text);
		mTime = (TextView) findViewById(R.id.appointment_time_text);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_message = (TextView) findViewById(R.id.tv_message);

		button = (Button) findViewById(R.id.btn_back_appoint_ment);

		tv_remind = (TextView) findViewById(R.id.tv_remind);

		ll_success_view = (LinearLayout) findViewById(R.id.ll_success_view);
		ll_remind_view = (LinearLayout) findViewById(R.id.ll_remind_view);

		// Visibility is fixed here: this screen never offers cancelling and always shows the
		// reminder link and the back button.
		findViewById(R.id.btn_cancel_appoint_ment).setVisibility(View.GONE);
		findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back_appoint_ment).setVisibility(View.VISIBLE);

	}

	private void initValues() {
		setTitleBar(false, "\u9884\u7ea6\u6210\u529f", true);

		// rightBtn comes from the base class; its background is swapped for the home icon, and
		// onClick treats it the same as the back button.
		rightBtn.setBackgroundResource(R.drawable.ic_home);
		// Callers must put a serializable AppointMentInfo under this key, because every following
		// line dereferences it without a null check.
		appointMentInfo = (AppointMentInfo) getIntent().getSerializableExtra(
				"AppointMentInfo");
		// 没有签到码时隐藏签到码区域
		if (TextUtils.isEmpty(appointMentInfo.getReservation_display_code())) {
			ll_success_view.setVisibility(View.GONE);
		} else {
			ll_success_view.setVisibility(View.VISIBLE);
		}
		
		// The reminder section appears only for status "1004". Its wording then depends on whether
		// a display code exists, so it matches the check-in section shown or hidden above.
		if("1004".equals(appointMentInfo.getReservation_status())){
			ll_remind_view.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(appointMentInfo
					.getReservation_display_code())) {
				tv_info.setText("\u9884\u7ea6\u63d0\u9192\uff1a");
				tv_message
						.setText("\u8bf7\u5728\u9884\u7ea6\u65f6\u95f4\u6bb5\u5185\u5230\u95e8\u8bca\uff01\u53bb\u63a5\u79cd\u95e8\u8bca\u4e4b\u524d\uff0c\u8bf7\u91cf\u597d\u5b69\u5b50\u7684\u4f53\u6e29\u5e76\u505a\u597d\u8bb0\u5f55\u3002");
			} else {
				tv_info.setText("\u7b7e\u5230\u63d0\u9192\uff1a");
				tv_message
						.setText("\u8bf7\u5728\u9884\u7ea6\u65f6\u95f4\u6bb5\u5185\u5230\u95e8\u8bca\u7b7e\u5230\uff01\u53bb\u63a5\u79cd\u95e8\u8bca\u4e4b\u524d\uff0c\u8bf7\u91cf\u597d\u5b69\u5b50\u7684\u4f53\u6e29\u5e76\u505a\u597d\u8bb0\u5f55\u3002");
			}
		}else{
			ll_remind_view.setVisibility(View.GONE);
		}
		
		


		tv_appointment_no.setText(appointMentInfo
				.getReservation_display_code());
		mName.setText(appointMentInfo.getChild_name());
		// The child code is read from its own intent extra, not from the AppointMentInfo, so
		// callers have to supply it separately.
		mCodeNumber.setText(getIntent().getStringExtra("child_code"));
		mRegistedhospital.setText(appointMentInfo.getStation_name());
		mInoculation.setText(appointMentInfo.getVaccine_name());
		String time = appointMentInfo.getReservation_date();
		// The slot range is appended only when both begin and end are non-empty and not the
		// literal text "null". For example, a date D with begin 08:00 and end 11:30 shows "D
		// 08:00-11:30"; if the end is "null", only D is shown.
		if (!TextUtils.isEmpty(appointMentInfo.getReservation_begin_time()) && !"null".equals(appointMentInfo.getReservation_begin_time()) && !TextUtils.isEmpty(appointMentInfo.getReservation_end_time()) && !"null".equals(appointMentInfo.getReservation_end_time())) {
			time = time +" " + appointMentInfo.getReservation_begin_time()+"-"+appointMentInfo.getReservation_end_time();
		}
		mTime.setText(time);
	}

	private void registerListener() {
		// Only the reminder text and back button are registered here; the title button still
		// reaches onClick through its id.
		tv_remind.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_right_btn:
		// The back button and the title's right button both return to the main page, clearing the
		// activities above it.
		case R.id.btn_back_appoint_ment:
			Intent intent = new Intent(this, MainPageUIActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.tv_remind:
			// The progress indicator goes up before the request is sent. The station code comes
			// from the current child, not from the reservation shown.
			showProgress("\u6b63\u5728\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u7b49", true);
			appointMentLogic.getVaccineRemind(AppDroid.getInstance()
					.getCurrentChildrenDBInfo().getStation_code());
			break;

		default:
			break;
		}
		// The base class's click handling runs after this activity's own cases.
		super.onClick(v);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2062:
			// msg.obj may be null, in which case the dialog falls back to its fixed placeholder
			// text.
			VaccineInfo vaccineInfo = (VaccineInfo) msg.obj;
			showVaccineDetailDialog(vaccineInfo);
			break;

		case 2063:
			String errorMessage = "\u6570\u636e\u83b7\u53d6\u5931\u8d25";
			if (msg.obj != null) {
				errorMessage = msg.obj.toString();
			}
			showToast(errorMessage);
			break;

		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void showVaccineDetailDialog(VaccineInfo vaccineInfo) {
		// A new dialog is built on each call; its close label dismisses only this instance.
		final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
		dialog.setContentView(R.layout.vaccine_detail);
		TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
		TextView tvVaccineName = (TextView) dialog
				.findViewById(R.id.tv_vaccine_name);
		WebView webView = (WebView) dialog.findViewById(R.id.web_view);
		// The dialog is shown before the WebView is configured and loaded, so its content fills in
		// after it appears.
		dialog.show();
		webView.getSettings().setJavaScriptEnabled(true);
		tvVaccineName.setText("\u6e29\u99a8\u63d0\u793a ");
		String data = "\u6682\u65e0\u7b80\u4ecb\u5185\u5bb9";
		if (vaccineInfo != null) {
			data = vaccineInfo.getVaccine_remind();
		}
		// The reminder text is rendered as HTML with JavaScript enabled; the UTF-8 charset is
		// declared in the MIME type.
		webView.loadData(data, "text/html; charset=UTF-8", null);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same route as the back button: open the main page with FLAG_ACTIVITY_CLEAR_TOP, then let
		// the default handling finish this screen.
		Intent intent = new Intent(this, MainPageUIActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

}
