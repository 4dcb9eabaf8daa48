/*
 * Shows the outcome of a paid reservation: on create it reads the reservation code from the
 * launching Intent and asks PayMentLogic for the reservation details. The answer comes back as a
 * handler message, which fills in the child, station, time, total price, payment number and one
 * row per vaccine cost. The notice button asks AppointMentLogic for reminder text for the current
 * child's station and shows it in a bottom dialog with a WebView. Both logic objects post to this
 * activity's handler, so handleStateMessage is where every result and failure arrives. The OK
 * button, the title's left button and the back key all open the main page.
 */
package com.veldanix.gsyfjz.ui.payment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.payment.logic.PayMentLogic;
import com.veldanix.gsyfjz.logic.payment.model.ReservationDetailsWithPayInfo;
import com.veldanix.gsyfjz.logic.payment.model.ReservationDetailsWithPayInfo.ReservationVaccineInfo;
import com.veldanix.gsyfjz.logic.payment.model.ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

public class PaymentSuccessActivity extends BasicActivity {
	/**
	 * Taken from the launching Intent's "reservation_code" extra; it is null when the extra is
	 * absent.
	 */
	private String reservation_code;
	private PayMentLogic payMentLogic;
	private AppointMentLogic appointMentLogic;
	/**
	 * Set from each successful details message, and it may be null if that message carried no
	 * object.
	 */
	private ReservationDetailsWithPayInfo reservationDetailsWithPayInfo;

	private Button button, notice;
	private TextView mName, mChildcode, mRegistedhospital, mTime,
			mPaymentAllcost, mPaymentCode, mRemind, mRemindDesc;
	private TextView code;
	private LinearLayout ll_vaccine_container_view, vaccine_container_view,
			ll_remind_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_success);

		// Views must be looked up first, because initValues makes the notice button visible and
		// registerListener attaches this activity to the buttons as their click listener.
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		code = (TextView) findViewById(R.id.vaccine_container_code);
		vaccine_container_view = (LinearLayout) findViewById(R.id.vaccine_container_view);
		ll_remind_view = (LinearLayout) findViewById(R.id.ll_remind_view);
		mName = (TextView) this.findViewById(R.id.pay_appointment_name_text);
		mChildcode = (TextView) this
				.findViewById(R.id.pay_appointment_code_text);
		mRegistedhospital = (TextView) this
				.findViewById(R.id.pay_appointment_registedhospital_text);
		mTime = (TextView) this.findViewById(R.id.pay_appointment_time_text);
		mRemind = (TextView) this.findViewById(R.id.remind_text);
		mRemindDesc = (TextView) this.findViewById(R.id.remind_text_desc);

		ll_vaccine_container_view = (LinearLayout) this
				.findViewById(R.id.ll_vaccine_container_view);

		mPaymentAllcost = (TextView) this.findViewById(R.id.tv_all_price);
		mPaymentCode = (TextView) this.findViewById(R.id.pay_code);
		button = (Button) this.findViewById(R.id.btn_ok);
		notice = (Button) this.findViewById(R.id.btn_notice);
	}

	private void initValues() {
		this.setTitleBar(true, "支付成功", false);

		notice.setVisibility(View.VISIBLE);
		// payMentLogic must already have been created by initLogics at this point, or this request
		// fails on null.
		if (this.getIntent() != null) {
			reservation_code = this.getIntent().getStringExtra(
					"reservation_code");
			// The details arrive later as message 2112 on success or 2113 on failure, both handled
			// in handleStateMessage.
			payMentLogic.getReservationDetailsWithPay(reservation_code);
		}
	}

	private void registerListener() {
		button.setOnClickListener(this);
		notice.setOnClickListener(this);
	}

	/**
	 * Builds one row per vaccine, each followed by one row per extra cost of that vaccine, in list
	 * order. For example, two vaccines where the first has two extra costs give four rows: vaccine
	 * 1, cost a, cost b, vaccine 2. A null or empty list returns without touching the container,
	 * so any earlier rows stay.
	 */
	private void addview(List<ReservationVaccineInfo> reservationVaccineInfos) {
		if (reservationVaccineInfos != null
				&& reservationVaccineInfos.size() > 0) {
			// Clearing first keeps a repeated success message from appending duplicate rows.
			ll_vaccine_container_view.removeAllViews();
			for (ReservationVaccineInfo reservationVaccineInfo : reservationVaccineInfos) {
				View view = LayoutInflater.from(PaymentSuccessActivity.this)
						.inflate(R.layout.payment_common_layout_item, null);
				TextView project_name = (TextView) view
						.findViewById(R.id.project_name);
				TextView project_cost = (TextView) view
						.findViewById(R.id.project_cost);
				// With a dose count of "2" the label reads "name(第2剂次)"; without a count only the
				// vaccine name is shown.
				if (!StringUtil.isNullOrEmpty(reservationVaccineInfo
						.getVaccine_count())) {
					project_name.setText(reservationVaccineInfo
							.getVaccine_name()
							+ "("
							+ "第"
							+ reservationVaccineInfo.getVaccine_count()
							+ "剂次" + ")");
				} else {
					project_name.setText(reservationVaccineInfo
							.getVaccine_name());
				}
				project_cost.setText("￥"
						+ reservationVaccineInfo.getVaccine_price());
				this.ll_vaccine_container_view.addView(view);
				List<OtherCost> otherCosts = reservationVaccineInfo
						.getOtherCostList();
				// A vaccine with a null cost list contributes just its own row.
				if (otherCosts != null) {
					for (OtherCost otherCost : otherCosts) {
						View view2 = LayoutInflater.from(
								PaymentSuccessActivity.this).inflate(
								R.layout.payment_common_layout_item, null);
						TextView project_name2 = (TextView) view2
								.findViewById(R.id.project_name);
						TextView project_cost2 = (TextView) view2
								.findViewById(R.id.project_cost);
						project_name2.setText(otherCost.getOther_cost_name());
						project_cost2.setText("￥"
								+ otherCost.getOther_cost_price());
						this.ll_vaccine_container_view.addView(view2);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// btn_ok and title_left_btn share one branch, so both start the main page.
		switch (v.getId()) {
		case R.id.btn_ok:
		case R.id.title_left_btn:
			Intent intent = new Intent(PaymentSuccessActivity.this,
					MainPageUIActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_notice:
			showProgress("正在获取数据，请稍等", true);
			// Uses the station code of the app's current child record, so that record must be set;
			// the result returns as message 2062 carrying a VaccineInfo, or 2063 on failure.
			appointMentLogic.getVaccineRemind(AppDroid.getInstance()
					.getCurrentChildrenDBInfo().getStation_code());
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		// super runs first, so BasicActivity handles the message before this screen's own cases
		// do.
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2062:
			VaccineInfo vaccineInfo = (VaccineInfo) msg.obj;
			showVaccineDetailDialog(vaccineInfo);
			break;
		case 2063:
			String msg1 = "数据获取失败";
			// Falls back to a fixed failure text when the message carries no object; otherwise the
			// object's string is shown.
			if (msg.obj != null) {
				msg1 = msg.obj.toString();
			}
			showToast(msg1);
			break;
		case 2112: {// 成功
			reservationDetailsWithPayInfo = (ReservationDetailsWithPayInfo) msg.obj;
			if (reservationDetailsWithPayInfo != null) {
				// For status "1004" the reminder panel is shown, and its wording depends on
				// whether a display code exists; any other status hides the reminder panel.
				if ("1004".equals(reservationDetailsWithPayInfo
						.getReservation_status())) {
					if (!StringUtil.isNullOrEmpty(reservationDetailsWithPayInfo
							.getReservation_display_code())) {
						code.setText(reservationDetailsWithPayInfo
								.getReservation_display_code());
						vaccine_container_view.setVisibility(View.VISIBLE);
						ll_remind_view.setVisibility(View.VISIBLE);
						mRemind.setText("签到提醒：");
						mRemindDesc
								.setText("请在预约时间段内到门诊签到！去接种门诊之前，请量好孩子的体温并做好记录。");
					} else {
						// INVISIBLE rather than GONE keeps the code area's space in the layout.
						vaccine_container_view.setVisibility(View.INVISIBLE);
						ll_remind_view.setVisibility(View.VISIBLE);
						mRemind.setText("预约提醒：");
						mRemindDesc
								.setText("请在预约时间段内到门诊！去接种门诊之前，请量好孩子的体温并做好记录。");
					}
				} else {
					ll_remind_view.setVisibility(View.GONE);
					if (!StringUtil.isNullOrEmpty(reservationDetailsWithPayInfo
							.getReservation_display_code())) {
						code.setText(reservationDetailsWithPayInfo
								.getReservation_display_code());
						vaccine_container_view.setVisibility(View.VISIBLE);
					} else {
						vaccine_container_view.setVisibility(View.INVISIBLE);
					}
				}
				mName.setText(reservationDetailsWithPayInfo.getChild_name());
				mChildcode.setText(reservationDetailsWithPayInfo
						.getChild_code());
				mRegistedhospital.setText(reservationDetailsWithPayInfo
						.getStation_name());

				String time = reservationDetailsWithPayInfo.getYydate();
				// The time range is appended only when both ends are non-empty and are not the
				// literal text "null". For example, a date D with 09:00 and 11:30 becomes "D
				// 09:00-11:30"; otherwise only the date is shown.
				if (!TextUtils.isEmpty(reservationDetailsWithPayInfo
						.getBegin_time())
						&& !"null".equals(reservationDetailsWithPayInfo
								.getBegin_time())
						&& !TextUtils.isEmpty(reservationDetailsWithPayInfo
								.getEnd_time())
						&& !"null".equals(reservationDetailsWithPayInfo
								.getEnd_time())) {
					time = time + " "
							+ reservationDetailsWithPayInfo.getBegin_time()
							+ "-"
							+ reservationDetailsWithPayInfo.getEnd_time();
				}
				mTime.setText(time);
				mPaymentAllcost.setText("￥"
						+ reservationDetailsWithPayInfo.getVaccine_all_price());
				mPaymentCode.setText(reservationDetailsWithPayInfo.getPay_no());

				List<ReservationVaccineInfo> reservationVaccineInfoList = reservationDetailsWithPayInfo
						.getmVaccineInfolist();
				this.addview(reservationVaccineInfoList);
			}
			// Runs even when the message object is null, so every success message ends the loading
			// state.
			this.onLoadingSuccess();
		}
			break;
		case 2113:
			String msg2 = "获取数据失败";
			if (msg.obj != null) {
				msg2 = msg.obj.toString();
			}
			// Hands the failure text to BasicActivity's loading-failure handling.
			this.onLoadingFailure(msg2);
			break;
		default:
			break;
		}
	}// end handle message

	/**
	 * Opens a bottom-styled dialog titled with a fixed notice text, whose WebView renders the
	 * reminder as HTML with JavaScript enabled. A null VaccineInfo shows a fixed placeholder text
	 * instead. The close label dismisses the dialog.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void showVaccineDetailDialog(VaccineInfo vaccineInfo) {
		final Dialog dialog = new Dialog(PaymentSuccessActivity.this,
				R.style.bottom_dialog);
		dialog.setContentView(R.layout.vaccine_detail);

		TextView tv_close = (TextView) dialog.findViewById(R.id.tv_close);
		TextView tv_vaccine_name = (TextView) dialog
				.findViewById(R.id.tv_vaccine_name);
		WebView web_view = (WebView) dialog.findViewById(R.id.web_view);
		dialog.show();
		web_view.getSettings().setJavaScriptEnabled(true);
		tv_vaccine_name.setText("温馨提示 ");
		String str = "暂无简介内容";
		if (vaccineInfo != null) {
			str = vaccineInfo.getVaccine_remind();
		}
		web_view.loadData(str, "text/html; charset=UTF-8", null);
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Creates both logic objects and registers this activity's handler with each, so their results
	 * reach handleStateMessage. initValues and the notice click both depend on these fields being
	 * set.
	 */
	@Override
	protected void initLogics() {
		payMentLogic = new PayMentLogic();
		payMentLogic.addHandler(this.getHandler());

		appointMentLogic = new AppointMentLogic();
		appointMentLogic.addHandler(getHandler());
	}

	@Override
	public void onBackPressed() {
		// The main page is started after the default back handling, so leaving by the back key
		// also lands on the main page.
		super.onBackPressed();
		Intent intent = new Intent(PaymentSuccessActivity.this,
				MainPageUIActivity.class);
		startActivity(intent);
	}
}
