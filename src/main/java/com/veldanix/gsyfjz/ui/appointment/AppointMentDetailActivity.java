/*
 * Shows the details of one vaccination appointment, which arrives through the intent as an
 * AppointMentInfo. The screen has a free layout and a paid layout, and the current child's ispay
 * flag decides which one is requested. initValues sends one request through AppointMentLogic or
 * PayMentLogic. Both logics post to the handler registered in initLogics, and handleStateMessage
 * fills the matching ScrollView and hides the other. From the buttons the user can cancel, cancel
 * with a refund, go to payment, or scan a QR code to sign in. A successful cancel, refund or
 * sign-in closes the screen.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDetailInfo;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.payment.logic.PayMentLogic;
import com.veldanix.gsyfjz.logic.payment.model.ReservationDetailsWithPayInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.ui.zxing.CaptureActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * 预约详情 1.进入该Activity的时候需要在intent跟传递AppointMentInfo参数 2.该Activity内部fresh所有页面数据
 */
public class AppointMentDetailActivity extends BasicActivity {

    /**
     * 获取预约详情logic
     */
    private AppointMentLogic mAppointMentLogic;

    /**
     * 取消预约按钮
     */
    private Button  btnCancel;
    /* 姓名 */
    private TextView mName;
    /* 儿童编号 */
    private TextView mCodeNumber;
    /* 注册医院 */
    private TextView mRegistedhospital;
    /* 预约接种疫苗 */
    private TextView mInoculation;
    /* 预约时间 */
    private TextView mTime;
    /**
     * Shows the reservation display code in the free layout; it is written last when message 2050
     * is handled.
     */
    private TextView tv_appointment_no;
    /** 进入页面的 预约订单信息 */
    private AppointMentInfo appointMentInfo;

    /* 非收费 预约信息栏 */
    private ScrollView appoint_ment_success_view;
    /**
     * Reminder label and text for the free layout; their wording depends on whether a display code
     * exists.
     */
    private TextView   tv_info;
    private TextView   tv_message;
    /**
     * Shown only when the reservation status is "1004"; ll_success_view is shown only when the
     * display code is non-empty.
     */
    private LinearLayout ll_remind_view;
    private LinearLayout ll_success_view;

    /* 收费 预约信息栏 */
    private ScrollView pay_view;
    /**
     * The paid-layout fields are filled only from the ReservationDetailsWithPayInfo response in
     * message 2112, not from the intent's AppointMentInfo.
     */
    private TextView   payName;
    private TextView   payCodeNumber;
    private TextView   payRegistedhospital;
    private TextView   payTime;
    private TextView   tv_all_price;
    private TextView   tv_pay_status;
    private TextView   pay_tv_appointment_no;
    /**
     * Holds one row per vaccine, each followed by one row per extra cost; addVaccineListView
     * rebuilds it.
     */
    private LinearLayout       ll_vaccine_container_view;
    private LinearLayout pay_ll_remind_view;
    private LinearLayout pay_ll_success_view;
    /**
     * Its final visibility is set by the is_cancel and is_go_pay flags in message 2112.
     */
    private LinearLayout ll_btn_view;
    /**
     * Shown only when the response carries a non-empty pay_no, which pay_code then displays.
     */
    private LinearLayout ll_pay_code_view;

    private TextView   pay_code;

    /* 收费预约按钮 */
    private Button  btn_pay;
    /**
     * Opens the refund confirmation dialog; it is made visible only when is_cancel_refund is "1".
     */
    private Button  btn_cancel_pay;

    private TextView pay_tv_info;
    private TextView pay_tv_message;


    /** 收费订单logic */
    private PayMentLogic mPaymentLogic;

	/**
	 * Cancel button of the paid layout; it opens the same confirmation dialog as btnCancel and is
	 * enabled only when is_cancel is "1".
	 */
	private Button btn_cancel;
    @Override
    protected void initLogics() {
        // Both logics share the activity's handler, so handleStateMessage receives the results of
        // either one and tells them apart by msg.what.
        mAppointMentLogic = new AppointMentLogic();
        mAppointMentLogic.addHandler(getHandler());
        mPaymentLogic = new PayMentLogic();
        mPaymentLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before initValues sends any request, so the response handlers can
        // write into them; listeners are attached last.
        setContentView(R.layout.activity_appointment_detail_layout);
        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {

        /* 非收费预约信息 start */
        appoint_ment_success_view = (ScrollView) findViewById(R.id.appoint_ment_success_view);
        tv_appointment_no = (TextView) findViewById(R.id.tv_appointment_no);
        mName = (TextView) findViewById(R.id.appointment_name_text);
        mCodeNumber =  (TextView) findViewById(R.id.appointment_code_text);
        mRegistedhospital = (TextView) findViewById(R.id.tv_appointment_registed_hospital);
        mInoculation = (TextView) findViewById(R.id.appointment_inoculation_text);
        mTime = (TextView) findViewById(R.id.appointment_time_text);
        btnCancel = (Button) findViewById(R.id.btn_cancel_appoint_ment);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_message = (TextView) findViewById(R.id.tv_message);
        findViewById(R.id.tv_success_message).setVisibility(View.GONE);
        ll_remind_view = (LinearLayout) findViewById(R.id.ll_remind_view);
        ll_success_view = (LinearLayout) findViewById(R.id.ll_success_view);

        /* 非收费预约信息 end */

        /** 收费预约信息 start */
        pay_view = (ScrollView) findViewById(R.id.pay_view);
        tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
        pay_tv_appointment_no = (TextView) findViewById(R.id.pay_tv_appointment_no);
        payName = (TextView) findViewById(R.id.pay_appointment_name_text);
        payCodeNumber =  (TextView) findViewById(R.id.pay_appointment_code_text);
        payRegistedhospital = (TextView) findViewById(R.id.pay_appointment_registedhospital_text);
        payTime = (TextView) findViewById(R.id.pay_appointment_time_text);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        ll_vaccine_container_view = (LinearLayout) findViewById(R.id.ll_vaccine_container_view);
        pay_ll_remind_view = (LinearLayout) findViewById(R.id.pay_ll_remind_view);
        pay_ll_success_view = (LinearLayout) findViewById(R.id.pay_ll_success_view);
        ll_btn_view = (LinearLayout) findViewById(R.id.ll_btn_view);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_cancel_pay = (Button) findViewById(R.id.btn_cancel_pay);
        pay_code = (TextView) findViewById(R.id.pay_code);
        ll_pay_code_view = (LinearLayout) findViewById(R.id.ll_pay_code_view);

        pay_tv_info = (TextView) findViewById(R.id.pay_tv_info);
        pay_tv_message = (TextView) findViewById(R.id.pay_tv_message);
    }

    /**
     * Reads the AppointMentInfo extra, which must be present because both request branches use its
     * reservation code. It then loads the current child's record from ChildrenDBHelper to decide
     * which request to send.
     */
    @SuppressLint("NewApi")
    private void initValues() {
        appointMentInfo = (AppointMentInfo) getIntent().getSerializableExtra("AppointMentInfo");

        //  根据是否收费，请求不同的接口
        ChildrenDBInfo childenInfo = ChildrenDBHelper.getInstance().getChild(
                AppDroid.getInstance().getUserInfo(),
                AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());

        // An ispay of "0" requests the free details with the user name and reservation code, and
        // "1" requests the paid details. For any other value no request is sent, and neither
        // layout gets filled.
        if("0".equals(childenInfo.getIspay())){// 不收费
            mAppointMentLogic.getReservationDetails(
                    AppDroid.getInstance().getUserInfo().getName(),
                    appointMentInfo.getReservation_code());
        }else if("1".equals(childenInfo.getIspay())){// 收费
            // 获取收费项目详情，用户收费宝宝接种项目展示
            mPaymentLogic.getReservationDetailsWithPay(appointMentInfo.getReservation_code());
        }
    }

    private void registerListener() {
        // The four buttons share the activity as click listener; onClick dispatches on the view
        // id.
        btnCancel.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_cancel_pay.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // The free-layout and paid-layout cancel buttons open the same confirmation, and both end
        // in cancelReservation.
        case R.id.btn_cancel_appoint_ment:
            showPointDialog("是否确定取消预约");
            break;
        case R.id.btn_cancel:
            showPointDialog("是否确定取消预约");
            break;
        // Acts only while the right title button is visible. The reservation code is stored on the
        // app singleton so onActivityResult can read it back after the scanner returns. The
        // request code 1000 must match the case in onActivityResult.
        case R.id.title_right_btn:
            if(rightBtn.getVisibility() == View.VISIBLE){
                AppDroid.getInstance().currentChildReservationCode = appointMentInfo.getReservation_code();
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("sweep_type", "1002");
                this.startActivityForResult(intent, 1000);
            }
            break;
        case R.id.btn_pay:
            // Payment itself happens in PayCheckAppointMentActivity, which gets only the
            // reservation code.
            Intent intent = new Intent(this, PayCheckAppointMentActivity.class);
            intent.putExtra("reservation_code", appointMentInfo.getReservation_code());
            startActivity(intent);
            break;
        case R.id.btn_cancel_pay:
            // Cancelling a paid reservation goes through the refund dialog, not through
            // showPointDialog.
            showRefundview();
            break;
        }
    }

    /**
     * 取消预约的提示框
     */
    private void showPointDialog(String title) {
        final Dialog pointDialog = new Dialog(this, R.style.bottom_dialog);
        pointDialog.setContentView(R.layout.dialog_forget_gesture_pwd_layout);
        TextView tv_error_title = (TextView) pointDialog.findViewById(R.id.tv_error_title);
        TextView tvCancel = (TextView) pointDialog.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) pointDialog.findViewById(R.id.tv_relogin);
        tv_error_title.setText(title);
        tvCancel.setText("否");
        tvOk.setText("是");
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
                showProgress("正在取消预约 ", true);
                mAppointMentLogic.cancelReservation(appointMentInfo.getReservation_code());
            }
        });

        pointDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1000: // 扫码签到
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String qrcode_desc = data.getStringExtra("qr_code_value");
                    showProgress("正在签到，请稍等！", true);
                    mAppointMentLogic.signReservation(AppDroid.getInstance().currentChildReservationCode,
                            qrcode_desc);
                }
            }
            break;
        }

    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
        /*
         * 获取产看预约详情 --> 不收费输入子消息
         */
        case 2050:
            // Free details: the response decides only whether loading succeeded and whether cancel
            // is allowed. Every displayed field comes from the intent's appointMentInfo or from
            // the current child's record.
            AppointMentDetailInfo appointMentDetailInfo = (AppointMentDetailInfo) msg.obj;
            if (appointMentDetailInfo != null) {
                onLoadingSuccess();

                appoint_ment_success_view.setVisibility(View.VISIBLE);
                pay_view.setVisibility(View.GONE);
                mName.setText(appointMentInfo.getChild_name());
                mCodeNumber.setText(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
                mRegistedhospital.setText(appointMentInfo.getStation_name());
                String vaccineName = appointMentInfo.getVaccine_name();
                if(!StringUtil.isNullOrEmpty(vaccineName)){
                	// Commas become line breaks so each vaccine gets its own line; "A,B" is shown
                	// as "A" over "B".
                	vaccineName = vaccineName.replace(",", "\n");
                }
                mInoculation.setText(vaccineName);
                // Produces "<date> <begin>-<end>"; for example, begin 08:00 and end 09:00 give
                // "<date> 08:00-09:00".
                mTime.setText(appointMentInfo.getReservation_date() + " " + appointMentInfo.getReservation_begin_time() + "-" + appointMentInfo.getReservation_end_time());

                setTitleBar(true, "预约详情", false);

                // The row with the display code appears only when a display code exists.
                if(TextUtils.isEmpty(appointMentInfo.getReservation_display_code())){
                    ll_success_view.setVisibility(View.GONE);
                }else{
                    ll_success_view.setVisibility(View.VISIBLE);
                }
                // Status "1004" shows the reminder. With no display code it reads 预约提醒 (arrive
                // within the slot); with a display code it reads 签到提醒 (sign in within the slot).
                if("1004".equals(appointMentInfo.getReservation_status())){
                    // 预约提醒
                    ll_remind_view.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(appointMentInfo.getReservation_display_code())){
                        tv_info.setText("预约提醒：");
                        tv_message.setText("请在预约时间段内到门诊！去接种门诊之前，请量好孩子的体温并做好记录。");
                    }else{
                        tv_info.setText("签到提醒：");
                        tv_message.setText("请在预约时间段内到门诊签到！去接种门诊之前，请量好孩子的体温并做好记录。");
                    }
                }else{
                    ll_remind_view.setVisibility(View.GONE);
                }
                //是否取消
                if("1".equals(appointMentDetailInfo.getIs_allow_cancel())){
                    btnCancel.setVisibility(View.VISIBLE);
                }else{
                    btnCancel.setVisibility(View.GONE);
                }

                tv_appointment_no.setText(appointMentInfo.getReservation_display_code());
            } else {
                onLoadingFailure("获取数据失败，请点击重试！");
            }
            break;
        /*
         * 获取产看预约详情 --> 不收费输入错误消息
         */
        case 2051:
            // Uses the failure text from msg.obj when one is given, and otherwise the default
            // message.
            String msg_obj = "获取数据失败";
            if (msg.obj != null) {
                msg_obj = msg.obj.toString();
            }
            onLoadingFailure(msg_obj);
            break;

        /*
         * 取消预约 消息
         */
        case 2054:
            // Shows the server message, or "取消成功" when that message is empty. The screen closes
            // even when msg.obj is null.
            if(msg.obj != null){
                InfoResult cancelResultInfo = (InfoResult)msg.obj;
                String message = "取消成功";
                if(!StringUtil.isNullOrEmpty(cancelResultInfo.getMessage())){
                    message = cancelResultInfo.getMessage();
                }
                showToast(message);
            }
            finish();

            break;
        case 2055:
            // msg.obj is cast to String here, so the cancel-failure path expects a String payload.
            String cancelErrorMessage = "取消失败";
            if(msg.obj != null){
                cancelErrorMessage = (String)msg.obj;
            }
            showToast(cancelErrorMessage);

            break;
        /*
         * 签到 操作
         */
        case 2058:
            // Sign-in counts as done only when the result carries a non-empty message; that
            // message is shown and the screen closes. Otherwise "签到失败" is shown and the screen
            // stays open.
            InfoResult signInfoResult = (InfoResult)msg.obj;

            if(signInfoResult != null && !StringUtil.isNullOrEmpty(signInfoResult.getMessage())){
                showToast(signInfoResult.getMessage());
                finish();
            }else{
                showToast("签到失败");
            }
            break;
        case 2059:
            // The text falls back to "数据异常！" when msg.obj is null.
            String error_msg = "数据异常！";
            if(msg.obj != null){
                error_msg = msg.obj.toString();
            }
            showToast(error_msg);

            break;
        /*
         * 获取预约详情 --> 收费 成功
         */
        case 2112:
            // Paid details: all fields come from the response. onLoadingSuccess at the end runs
            // whether or not payInfo is null; when it is null, no view changes.
            ReservationDetailsWithPayInfo payInfo = (ReservationDetailsWithPayInfo)msg.obj;
            if(payInfo != null){
                appoint_ment_success_view.setVisibility(View.GONE);
                pay_view.setVisibility(View.VISIBLE);

                payName.setText(payInfo.getChild_name());
                payCodeNumber.setText(payInfo.getChild_code());
                payRegistedhospital.setText(payInfo.getStation_name());
                // The total is shown with a ￥ prefix and is not reformatted.
                tv_all_price.setText("￥"+payInfo.getVaccine_all_price());
                tv_pay_status.setText(payInfo.getPay_status_desc());
                if(!TextUtils.isEmpty(payInfo.getPay_no())){
                    ll_pay_code_view.setVisibility(View.VISIBLE);
                    pay_code.setText(payInfo.getPay_no());
                }else{
                    ll_pay_code_view.setVisibility(View.GONE);
                }
                pay_tv_appointment_no.setText(payInfo.getReservation_display_code());
                // This follows the same display-code rule as the free layout, applied to
                // pay_ll_success_view.
                if(TextUtils.isEmpty(payInfo.getReservation_display_code())){
                    pay_ll_success_view.setVisibility(View.GONE);
                }else{
                    pay_ll_success_view.setVisibility(View.VISIBLE);
                }


                if("1004".equals(payInfo.getReservation_status())){
                    // 预约提醒
                    pay_ll_remind_view.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(payInfo.getReservation_display_code())){
                        pay_tv_info.setText("预约提醒：");
                        pay_tv_message.setText("请在预约时间段内到门诊！去接种门诊之前，请量好孩子的体温并做好记录。");
                    }else{
                        pay_tv_info.setText("签到提醒：");
                        pay_tv_message.setText("请在预约时间段内到门诊签到！去接种门诊之前，请量好孩子的体温并做好记录。");
                    }
                }else{
                    pay_ll_remind_view.setVisibility(View.GONE);
                }

                // This time string uses the response's yydate, begin and end fields, in the same
                // format as the free layout.
                payTime.setText(payInfo.getYydate() + " " +payInfo.getBegin_time() + "-" +payInfo.getEnd_time());

                if(payInfo.getmVaccineInfolist() != null){
                    addVaccineListView(payInfo.getmVaccineInfolist());
                }
                // 按钮处理
                if("1".equals(payInfo.getIs_cancel_refund())){//取消预约并退款
                    btn_cancel_pay.setVisibility(View.VISIBLE);
                }else{
                    ll_btn_view.setVisibility(View.GONE);
                }
                if("1".equals(payInfo.getIs_cancel()) || "1".equals(payInfo.getIs_go_pay())){//取消预约 or 去支付
                    ll_btn_view.setVisibility(View.VISIBLE);
                    if("1".equals(payInfo.getIs_cancel())){
                        btn_cancel.setEnabled(true);
                    }else{
                        btn_cancel.setEnabled(false);
                    }
                    if("1".equals(payInfo.getIs_go_pay())){
                        btn_pay.setEnabled(true);
                    }else{
                        btn_pay.setEnabled(false);
                    }
                }else{
                    ll_btn_view.setVisibility(View.GONE);
                }
            }
            onLoadingSuccess();
            break;
        /*
         * 获取预约详情 --> 收费 错误
         */
        case 2113:
            // msg.obj is cast to String; when it is null, the vaccine-info failure text is used.
            String failureMessage ;
            if (msg.obj != null) {
                failureMessage = (String) msg.obj;
            } else {
                failureMessage = "获取疫苗信息失败，请重试！";
            }
            onLoadingFailure(failureMessage);
            break;

        /*
         * 取消预约并退款 消息
         */
        case 2118:
            // Same pattern as cancel: the server message or the default refund text is shown, and
            // the screen closes in either case.
            if(msg.obj != null){
                InfoResult cancelsuccessResult = (InfoResult) msg.obj;
                String message = "取消预约并申请退款成功";
                if(!StringUtil.isNullOrEmpty(cancelsuccessResult.getMessage())){
                    message = cancelsuccessResult.getMessage();
                }
                showToast(message);
            }
            finish();
            break;
        case 2119:
            String cancel_message = "取消预约并申请退款失败";
            if(msg.obj != null){
                String refundError = (String) msg.obj;
            }
            // The toast always shows the fixed refund-failure text.
            showToast(cancel_message);
            break;
        }
    }

    /** 添加疫苗信息列表 */
    private void addVaccineListView(List<ReservationDetailsWithPayInfo.ReservationVaccineInfo> vaccineList){
        if(vaccineList != null &&  vaccineList.size() > 0){
            ll_vaccine_container_view.removeAllViews();
            for(ReservationDetailsWithPayInfo.ReservationVaccineInfo info  : vaccineList){
                View contentView = LayoutInflater.from(this).inflate(R.layout.payment_common_layout_item, null);
                TextView project_name = (TextView) contentView.findViewById(R.id.project_name);
                TextView project_cost = (TextView) contentView.findViewById(R.id.project_cost);
                if(!StringUtil.isNullOrEmpty(info.getVaccine_count())){
                    // A dose count is appended when present; vaccine "X" with count "2" becomes
                    // "X(第2剂次)".
                    project_name.setText(info.getVaccine_name() + "(第"  + info.getVaccine_count() + "剂次)");
                }else{
                    project_name.setText(info.getVaccine_name());
                }

                project_cost.setText("￥"+info.getVaccine_price());
                ll_vaccine_container_view.addView(contentView);
                List<ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost> list = info.getOtherCostList();
                if(list != null){
                    for(ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost otherCostInfo : list){
                        View contentView_other = LayoutInflater.from(this).inflate(R.layout.payment_common_layout_item,
                                null);
                        TextView other_project_name = (TextView) contentView_other.findViewById(R.id.project_name);
                        TextView other_project_cost = (TextView) contentView_other.findViewById(R.id.project_cost);
                        other_project_name.setText(otherCostInfo.getOther_cost_name());
                        other_project_cost.setText("￥" + otherCostInfo.getOther_cost_price());
                        ll_vaccine_container_view.addView(contentView_other);
                    }
                }
            }
        }
    }
    /** 退款提示框 */
    private void showRefundview(){
        final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
        dialog.setContentView(R.layout.dialog_pay_layout);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_no_pay = (TextView) dialog.findViewById(R.id.tv_no_pay);
        TextView tv_pay = (TextView) dialog.findViewById(R.id.tv_pay);

        // The dialog is shown before its texts and listeners are set; they take effect once this
        // method returns.
        dialog.show();
        tv_title.setText("退款提示");
        tv_content.setText(getResources().getString(R.string.tip_back_pay_info));
        tv_no_pay.setText("确定");
        tv_pay.setText("取消");

        tv_no_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress("正在处理中");
                mPaymentLogic.refundReservation(appointMentInfo.getReservation_code());
                dialog.dismiss();
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

}
