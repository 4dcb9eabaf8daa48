/*
 * Shows the details of a vaccination appointment for the user to check, then submits it through
 * AppointMentLogic when the submit button is tapped. The details come from intent extras: child
 * code, station code, vaccine code and name, the "time" string and a serialized DateInfo slot.
 * Missing codes fall back to the current child record. The logic object posts its reply to this
 * activity's handler, which is registered in initLogics. handleStateMessage then sends message
 * 2052 to the success screen, the payment screen or a dialog, and sends message 2053 to a toast
 * or, for reply "1001", to a pay dialog.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDateInfo;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * @ClassName CheckAppointMentActivity
 * @Description 核对预约信息的Activity
 */
public class CheckAppointMentActivity extends BasicActivity {

	private AppointMentLogic mAppointMentLogic;

	private TextView mName;

	private TextView mCodeNumber;

	private TextView mRegistedhospital;

	private TextView mInoculation;

	private TextView mTime;

	private String child_code;
	private String station_code;
	private String vaccine_code;
	private String childName;
	private Button btn_submit_appoint_ment;
	/**
	 * Only showCanNoPayDialog assigns this, and nothing sets it back to null, so once that dialog
	 * has been shown onBackPressed ignores every later back press.
	 */
	private Dialog notPayDilaog = null;
	/**
	 * Time slot from the "DateInfo" extra. Its begin and end times are shown, submitted and copied
	 * into the record passed to the success screen.
	 */
	private AppointMentDateInfo.DateInfo dataInfo;
	/**
	 * Set by each 2052 reply that carries an object, and read by the 2053 "1001" branch. It stays
	 * null if no such reply has arrived in this instance.
	 */
	private AppointMentInfo payAppointMentInfo; //待支付可用的支付的预约单

	@Override
	protected void initLogics() {
		mAppointMentLogic = new AppointMentLogic();
		// Without this registration, the replies from saveReservationDetails would not reach
		// handleStateMessage.
		mAppointMentLogic.addHandler(this.getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_appointment_info_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		mName = (TextView) findViewById(R.id.appointment_name_text);
		mCodeNumber = (TextView) findViewById(R.id.appointment_code_text);
		mRegistedhospital = (TextView) findViewById(R.id.appointment_registedhospital_text);
		mInoculation = (TextView) findViewById(R.id.appointment_inoculation_text);
		mTime = (TextView) findViewById(R.id.appointment_time_text);
		btn_submit_appoint_ment = (Button) findViewById(R.id.btn_submit_appoint_ment);
	}

	@SuppressLint("NewApi")
	private void initValues() {
		setTitleBar(true, "核对预约信息", true);
		rightBtn.setBackgroundResource(R.drawable.ic_home);
		// Intent extras take priority; a null or empty code is replaced from the current child
		// record.
		child_code = getIntent().getStringExtra("child_code");
		if (StringUtil.isNullOrEmpty(child_code)) {
			child_code = AppDroid.getInstance().getCurrentChildrenDBInfo()
					.getChild_code();
		}
		station_code = getIntent().getStringExtra("station_code");
		if (StringUtil.isNullOrEmpty(station_code)) {
			station_code = AppDroid.getInstance().getCurrentChildrenDBInfo()
					.getStation_code();
		}
		vaccine_code = getIntent().getStringExtra("vaccine_code");
		// Read without a null check. The caller must pass "DateInfo", because it is dereferenced
		// further down in this method and again on submit.
		dataInfo = (AppointMentDateInfo.DateInfo)getIntent().getSerializableExtra("DateInfo");
		// Loads the user's children with the filter "1003" so that the child's name can be looked
		// up by code.
		List<ChildrenDBInfo> childrenDBInfoList = ChildrenDBHelper
				.getInstance().query(
						AppDroid.getInstance().getUserInfo(),
						"1003");
		// Takes the name of the first child whose code matches. If none matches, childName stays
		// null and the fallback below fills it in.
		for (ChildrenDBInfo childrenDBInfo : childrenDBInfoList) {
			if (child_code.equals(childrenDBInfo.getChild_code())) {
				childName = childrenDBInfo.getChild_name();
				break;
			}
		}

        if(StringUtil.isNullOrEmpty(childName)){
            childName = AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_name();
        }
		mName.setText(childName);
		mCodeNumber.setText(child_code);
		mRegistedhospital.setText(AppDroid.getInstance()
				.getCurrentChildrenDBInfo().getStation_name());
		mInoculation.setText(getIntent().getStringExtra("vaccine_name"));
		// For example, a "time" extra "T" with a slot from 08:00 to 11:30 displays "T
		// 08:00-11:30".
		mTime.setText(getIntent().getStringExtra("time") + " " + dataInfo.getWork_begin_time()+"-"+dataInfo.getWork_end_time()); 
	}

	private void registerListener() {
		btn_submit_appoint_ment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit_appoint_ment:
			// The progress indicator stays up until the reply arrives. The same "time" extra and
			// slot times that were displayed are sent, followed by the fixed flag "0".
			showProgress("正在提交预约，请稍等", true);
			// 提交预约信息
			mAppointMentLogic.saveReservationDetails(child_code, station_code,
					vaccine_code, getIntent().getStringExtra("time"),dataInfo.getWork_begin_time(),dataInfo.getWork_end_time(), "0");
			break;
		case R.id.title_right_btn:
			// The home icon set in initValues returns to the main page, and
			// FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above it.
			Intent mainIntent = new Intent(this, MainPageUIActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);

		switch (msg.what) {
		case 2052:
			if(msg.obj != null){
				AppointMentInfo appointMentInfo = (AppointMentInfo)msg.obj;
				payAppointMentInfo = appointMentInfo;
				// Three flags decide the route, and each is compared to the string "1". If payment
				// is needed and the child allows paying, is_can_pay "1" opens the payment screen,
				// "0" shows the can't-pay dialog, and any other value shows the pay dialog with
				// its default text. If the child does not allow paying, a toast appears. If no
				// payment is needed, the success screen opens.
				ChildrenDBInfo childInfo = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(),child_code);
				//是否需要支付预约单
				if("1".equals(appointMentInfo.getIs_need_pay())){
					//是否可用操作预约单
					if("1".equals(childInfo.getIspay())) {
						//是否可用支付预约单
						if("1".equals(appointMentInfo.getIs_can_pay())){
							//可去支付
							Intent intent = new Intent(CheckAppointMentActivity.this,PayCheckAppointMentActivity.class);
							intent.putExtra("reservation_code",appointMentInfo.getReservation_code());
							startActivity(intent);
						}else if("0".equals(appointMentInfo.getIs_can_pay())){
							//不可用支付
							showCanNoPayDialog();
						}else{
							showPayDialog(appointMentInfo,null);
						}
					}else {
						showToast("暂不支持支付，请返回重试");
					}
				}else{
					// Builds a new record from local values rather than forwarding the reply
					// object, marked with status "1004". The pay dialog's no-pay button builds the
					// same record.
					String reservation_display_code =  appointMentInfo.getReservation_display_code();
					Intent successIntent = new Intent(CheckAppointMentActivity.this, AppointMentSuccessActivity.class);
					AppointMentInfo appointMent = new AppointMentInfo();
					appointMent.setReservation_display_code(reservation_display_code);
					appointMent.setChild_name(childName);
					appointMent.setReservation_date(getIntent().getStringExtra("time"));
					appointMent.setStation_name(AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_name());
					appointMent.setReservation_begin_time(dataInfo.getWork_begin_time());
					appointMent.setReservation_end_time(dataInfo.getWork_end_time());
					appointMent.setVaccine_name(getIntent().getStringExtra("vaccine_name"));
					appointMent.setReservation_code(appointMentInfo.getReservation_code());
					appointMent.setReservation_status("1004");
					successIntent.putExtra("reservation_code", appointMent.getReservation_code());
					successIntent.putExtra("child_code", child_code);
					successIntent.putExtra("AppointMentInfo", appointMent);
					startActivity(successIntent);
				}
			}else{
				showToast("获取疫苗信息失败，请重试！");
			}
			break;
		case 2053:
			// This default text is shown when the reply carries no message.
			String remindMessage = "获取疫苗告知信息失败，请重试！";
			if (msg.obj != null) {
				remindMessage = (String) msg.obj;
				// For reply "1001" the method returns early, so the raw code is never shown as a
				// toast.
				if("1001".equals(remindMessage)){
					ChildrenDBInfo childInfo = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(),child_code);
					//是否可用操作预约单
					if("1".equals(childInfo.getIspay())){
						// A pay dialog can only be offered for a reservation that an earlier 2052
						// reply stored in this activity.
						if(payAppointMentInfo==null){
							showToast("当前有未完成的预约，不能再预约！");
						}else{
						showPayDialog(payAppointMentInfo,"提示：您有未完成的预约单，可继续在线支付或者到门诊现场支付!");
						}
					}else{
						showToast("当前有未完成的预约，不能再预约！");
					}
					return ;
				}
			}
			showToast(remindMessage);
			break;
		default:
			break;
		}

	}

	/**
	 * The confirm button is the only way out of this dialog: it goes to the main page, and back
	 * presses are swallowed from now on.
	 */
	private void showCanNoPayDialog(){
		notPayDilaog = new Dialog(CheckAppointMentActivity.this, R.style.bottom_dialog);
		notPayDilaog.setContentView(R.layout.dialog_can_not_pay_layout);
		TextView tv_confirm = (TextView) notPayDilaog.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notPayDilaog.dismiss();
				Intent intent = new Intent(CheckAppointMentActivity.this, MainPageUIActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
		notPayDilaog.show();
	}

	/**
	 * A null or empty content leaves the text defined in the layout. The reservation passed in
	 * supplies the codes for both buttons.
	 */
	private void showPayDialog(final AppointMentInfo appointMentInfo,String content){
		final Dialog payDialog = new Dialog(CheckAppointMentActivity.this, R.style.bottom_dialog);
		payDialog.setContentView(R.layout.dialog_pay_layout);
		TextView tv_content = (TextView) payDialog.findViewById(R.id.tv_content);
		TextView tv_no_pay = (TextView) payDialog.findViewById(R.id.tv_no_pay);
		TextView tv_pay = (TextView) payDialog.findViewById(R.id.tv_pay);

		if(!TextUtils.isEmpty(content)){
			tv_content.setText(content);
		}
		// Skipping online payment still counts the reservation as made and opens the success
		// screen with the same record built for the no-payment path.
		tv_no_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
				String reservation_display_code =  appointMentInfo.getReservation_display_code();
				Intent successIntent = new Intent(CheckAppointMentActivity.this, AppointMentSuccessActivity.class);
				AppointMentInfo appointInfo = new AppointMentInfo();
				appointInfo.setReservation_display_code(reservation_display_code);
				appointInfo.setChild_name(childName);
				appointInfo.setReservation_date(getIntent().getStringExtra("time"));
				appointInfo.setStation_name(AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_name());
				appointInfo.setReservation_begin_time(dataInfo.getWork_begin_time());
				appointInfo.setReservation_end_time(dataInfo.getWork_end_time());
				appointInfo.setVaccine_name(getIntent().getStringExtra("vaccine_name"));
				appointInfo.setReservation_code(appointMentInfo.getReservation_code());
				appointInfo.setReservation_status("1004");
				successIntent.putExtra("reservation_code", appointInfo.getReservation_code());
				successIntent.putExtra("child_code", child_code);
				successIntent.putExtra("AppointMentInfo", appointInfo);
				startActivity(successIntent);
			}
		});
		// The pay button closes the dialog and opens the payment screen for this reservation.
		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
				Intent intent = new Intent(CheckAppointMentActivity.this,PayCheckAppointMentActivity.class);
				intent.putExtra("reservation_code",appointMentInfo.getReservation_code());
				startActivity(intent);
			}
		});

		payDialog.show();

	}


	@Override
	public void onBackPressed() {
		// Back navigation is allowed only while the can't-pay dialog has never been created.
		if(notPayDilaog==null){
			super.onBackPressed();
		}
	}
}
