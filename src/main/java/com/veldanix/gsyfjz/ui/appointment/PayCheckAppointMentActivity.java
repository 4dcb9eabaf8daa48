/*
 * Shows a reservation's bill for review and pays for it through the Alipay SDK. On creation it
 * asks PayMentLogic for the reservation details by the code passed in the intent, and
 * handleStateMessage fills the child, place, time, total and vaccine rows from the result.
 * Confirming requires both the payment-method and terms boxes; check() then tests for an Alipay
 * account on a worker thread, and mHandler, on the main thread, asks PayMentLogic for the order
 * when one exists. An order string arriving as message 2116 is paid by pay() on another worker
 * thread, and its status picks the success page, a pending toast or the failure dialog.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.payment.logic.PayMentLogic;
import com.veldanix.gsyfjz.logic.payment.model.ReservationDetailsWithPayInfo;
import com.veldanix.gsyfjz.pay.PayResult;
import com.veldanix.gsyfjz.ui.main.AdvertActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.payment.PaymentSuccessActivity;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * @类名 : PayCheckAppointMentActivity.java
 * @描述 : 核对预约信息界面（支付）
 *
 */
public class PayCheckAppointMentActivity extends BasicActivity {

    /**
     * 支付
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 检测支付
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * 预约订单
     */
    private String reservation_code;

    // 预约成功的详情
    /**
     * 儿童姓名
     */
    private TextView mName;

    /**
     * 儿童条码
     */
    private TextView mCodeNumber;

    /**
     * 预约地点
     */
    private TextView mRegistedhospital;

    /**
     * 预约时间
     */
    private TextView mTime;

    /**
     * 总金额
     */
    private TextView tv_all_price;

    /**
     * 疫苗
     */
    private LinearLayout ll_vaccine_container_view;

    /**
     * 确认按钮
     */
    private Button btnConfirm;

    /**
     * 支付方式、支付条款选择框
     */
    private CheckBox rbBtn, cbBtn;

    /**
     * 支付条码
     */
    private LinearLayout ll_pay_code_view;

    /**
     * 结算条款
     */
    private TextView tv_settlement_term;
    /**
     * 支付
     */
    private PayMentLogic payMentLogic;

    /**
     * initValues calls payMentLogic during onCreate, so the logic object must be created and given
     * the activity's handler here before then; the handler from getHandler is the one registered
     * with the logic, separate from mHandler below.
     */
    @Override
    protected void initLogics() {
        payMentLogic = new PayMentLogic();
        payMentLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are looked up after the layout is set, initValues then uses
        // them and starts the detail request, and listeners are attached last once the fields they
        // touch exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_check_appointment_info_layout);
        initViews();
        initValues();
        registerListener();
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        // Every lookup assumes the id exists in pay_activity_check_appointment_info_layout; a
        // missing id leaves the field null and fails at its first use.
        mName = (TextView) findViewById(R.id.pay_appointment_name_text);
        mCodeNumber = (TextView) findViewById(R.id.pay_appointment_code_text);
        mRegistedhospital = (TextView) findViewById(R.id.pay_appointment_registedhospital_text);
        tv_settlement_term = (TextView) findViewById(R.id.tv_settlement_term);
        mTime = (TextView) findViewById(R.id.pay_appointment_time_text);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        ll_vaccine_container_view = (LinearLayout) findViewById(R.id.ll_vaccine_container_view);
        btnConfirm = (Button) findViewById(R.id.pay_btn_confirm);
        rbBtn = (CheckBox) findViewById(R.id.rb_btn);
        cbBtn = (CheckBox) findViewById(R.id.cb_btn);
        ll_pay_code_view = (LinearLayout) findViewById(R.id.ll_pay_code_view);
    }

    /**
     * 初始化数据
     */
    @SuppressLint("NewApi")
    private void initValues() {
        setTitleBar(true, "核对账单信息", false);
        // 接收页面传入参数，查询相应的疫苗接种信息
        reservation_code = getIntent().getStringExtra("reservation_code");
        // reservation_code is null if the caller omits the extra, and is passed on as is. The same
        // code is reused for reloads, for payReservation and for the success page.
        payMentLogic.getReservationDetailsWithPay(reservation_code);

        // The pay code area starts hidden and nothing in this class shows it again.
        ll_pay_code_view.setVisibility(View.GONE);
    }

    /**
     * 设置按钮点击监听事件
     */
    private void registerListener() {
        // Both clicks go to onClick below, which tells them apart by view id.
        btnConfirm.setOnClickListener(this);
        tv_settlement_term.setOnClickListener(this);
        cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        rbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch adds the screen's own cases.
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            // 重新加载
            case R.id.loading_view:
                // Retry from the loading view repeats the detail request with the same reservation
                // code.
                payMentLogic.getReservationDetailsWithPay(reservation_code);
                break;
            case R.id.tv_settlement_term:
                //跳转到结算条款
                intent = new Intent(this, AdvertActivity.class);
                // AdvertActivity receives the terms page address through the intent_url extra.
                intent.putExtra("intent_url", Constants.ALIPAY_URL);
                startActivity(intent);
                break;
            // 确认
            case R.id.pay_btn_confirm:
                // The checks run in a fixed order: both boxes unchecked gives one combined
                // message, otherwise the payment-method box rbBtn is reported before the terms box
                // cbBtn. Only with both ticked does the progress dialog open and check() start.
                if(!rbBtn.isChecked() && !cbBtn.isChecked()){
                    showToast("请选择支付方式并阅读支付条款");
                } else if(!rbBtn.isChecked()){
                    showToast("请选择支付方式");
                } else if(!cbBtn.isChecked()){
                    showToast("请阅读支付条款");
                } else {
                    showProgress("正在确认订单，请稍等");
                    check();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 加载预约成功详情页
            case 2112:
                // 取出预约成功详情
                ReservationDetailsWithPayInfo appointmentInfo1 = (ReservationDetailsWithPayInfo) msg.obj;
                // A null result still reaches onLoadingSuccess, leaving the fields at their layout
                // defaults.
                if (appointmentInfo1 != null) {
                    mName.setText(appointmentInfo1.getChild_name());
                    mCodeNumber.setText(appointmentInfo1.getChild_code());
                    mRegistedhospital.setText(appointmentInfo1.getStation_name());
                    // The price string is shown as given with a yuan sign in front, so 120.00
                    // becomes ￥120.00; no formatting or arithmetic is done here.
                    tv_all_price.setText("￥" + appointmentInfo1.getVaccine_all_price());
                    String time = appointmentInfo1.getYydate();
                    // The range is appended only when both ends are non-empty and not the literal
                    // text "null"; for yydate Y with begin 08:00 and end 11:30 the label reads "Y
                    // 08:00-11:30", and if either end is missing it shows just Y.
                    if(!TextUtils.isEmpty(appointmentInfo1.getBegin_time()) && !"null".equals
                            (appointmentInfo1
                            .getBegin_time())
                            && !TextUtils.isEmpty(appointmentInfo1.getEnd_time())
                            && !"null".equals
                            (appointmentInfo1
                            .getEnd_time())){
                        time = time + " " + appointmentInfo1.getBegin_time() + "-" + appointmentInfo1
                                .getEnd_time();
                    }
                    mTime.setText(time);
                    // 显示疫苗列表
                    if(appointmentInfo1.getmVaccineInfolist() != null){
                        // A null list skips this call and keeps any rows already shown.
                        addVaccineListView(appointmentInfo1.getmVaccineInfolist());
                    }
                }
                onLoadingSuccess();
                break;
            // 加载预约详情失败
            case 2113:
                String failureMessage = "获取疫苗信息失败，请重试！";
                // A non-null obj is cast to String, so a message text is expected there; without
                // one the default prompt is used.
                if (msg.obj != null) {
                    failureMessage = (String) msg.obj;
                }
                onLoadingFailure(failureMessage);
                break;
            // 加载订单信息成功
            case 2116:
                // 取出订单信息
                String orderInfo = (String) msg.obj;
                // A null or empty order string starts no payment and shows no message.
                if(!TextUtils.isEmpty(orderInfo)){
                    pay(orderInfo);
                }
                break;
            // 加载订单信息失败
            case 2117:
                String errorMessage = "订单获取失败";
                if (msg.obj != null) {
                    errorMessage = (String) msg.obj;
                }
                showToast(errorMessage);
                break;

        }

    }

    /**
     * 显示所需疫苗列表
     */
    private void addVaccineListView(List<ReservationDetailsWithPayInfo.ReservationVaccineInfo> list) {
        // A null or empty list returns without clearing, so rows from an earlier load stay; a
        // non-empty list first removes all children so a reload does not duplicate rows.
        if(list != null && list.size() > 0){
            ll_vaccine_container_view.removeAllViews();
            for (ReservationDetailsWithPayInfo.ReservationVaccineInfo reservationVaccineInfo : list) {
                // Each vaccine gets one row from payment_common_layout_item, followed at once by
                // one row per extra cost of that vaccine, so the container lists each vaccine and
                // then its costs in list order. Inflating with a null root means the item's own
                // root layout parameters are not applied.
                View view = LayoutInflater.from(this).inflate(R.layout.payment_common_layout_item, null);
                TextView tvName = (TextView) view.findViewById(R.id.project_name);
                TextView tvType = (TextView) view.findViewById(R.id.project_cost);
                // A dose count such as 2 is appended to the name, giving name(第2剂次); when
                // isNullOrEmpty reports the count as missing only the name is shown.
                if(!StringUtil.isNullOrEmpty(reservationVaccineInfo.getVaccine_count())) {
                    tvName.setText(reservationVaccineInfo.getVaccine_name() + "(第" + reservationVaccineInfo.getVaccine_count() + "剂次)");
                } else {
                    tvName.setText(reservationVaccineInfo.getVaccine_name());
                }
                tvType.setText("￥" + reservationVaccineInfo.getVaccine_price());
                ll_vaccine_container_view.addView(view);
                List<ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost> otherCostlist = reservationVaccineInfo
                        .getOtherCostList();
                // A null extra-cost list adds nothing beyond the vaccine's own row.
                if(otherCostlist != null){
                    for(ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost otherCost : otherCostlist) {
                        View otherView = LayoutInflater.from(this).inflate(R.layout.payment_common_layout_item, null);
                        TextView otherName = (TextView) otherView.findViewById(R.id.project_name);
                        TextView otherPrice = (TextView) otherView.findViewById(R.id.project_cost);
                        otherName.setText(otherCost.getOther_cost_name());
                        otherPrice.setText("￥" + otherCost.getOther_cost_price());
                        ll_vaccine_container_view.addView(otherView);
                    }
                }
            }
        }
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    public void pay(final String payInfo) {
        // Each call starts a fresh thread for the payment; its raw result string travels back to
        // mHandler as SDK_PAY_FLAG so all screen changes happen on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayCheckAppointMentActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * check whether the device has authentication alipay account.
     * 检查支付宝设置，未安装支付宝或支付宝不是最新版本，没登录支付宝账户都会检测不通过
     *
     */
    public void check() {
        // Same pattern as pay(): the account check runs on a new thread and its boolean is boxed
        // into msg.obj under SDK_CHECK_FLAG.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(PayCheckAppointMentActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there. Its codes 1 and 2 belong to this handler alone and never mix with
     * the 2112 to 2117 codes that handleStateMessage receives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string; only its status decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 打开支付成功页面
                        Intent intent = new Intent(PayCheckAppointMentActivity.this, PaymentSuccessActivity.class);
                        // The success page gets the same reservation code, and finish() removes
                        // this screen so Back does not return to the paid bill.
                        intent.putExtra("reservation_code", reservation_code);
                        startActivity(intent);
                        showToast("支付成功");
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                        	// A pending result only shows a toast and leaves this screen open,
                        	// with no dialog and no navigation.
                        	showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showPayFailureDialog();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // The unboxing relies on check() always storing a Boolean in obj.
                    boolean isExist = (Boolean)msg.obj;
                    if(!isExist){
                    	// Without an account the progress dialog is closed and the flow stops
                    	// here; with one, the order request below is sent.
                    	hideProgress();
                    	showToast("请检查手机设备上支付宝账户");
                    	return;
                    }
                    payMentLogic.payReservation(reservation_code);
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 显示支付失败对话框
     */
    private void showPayFailureDialog() {
        // Uses the bottom_dialog style and dialog_pay_layout; the four text views are looked up in
        // the dialog's own content, not in the activity layout.
        final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
        dialog.setContentView(R.layout.dialog_pay_layout);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_no_pay = (TextView) dialog.findViewById(R.id.tv_no_pay);
        TextView tv_pay = (TextView) dialog.findViewById(R.id.tv_pay);
        tv_title.setText("支付失败");
        tv_content.setText("提示：支付未成功，您可下次支付或者继续支付！");
        tv_no_pay.setText("下次支付");
        tv_pay.setText("继续支付");
        tv_no_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With FLAG_ACTIVITY_CLEAR_TOP, a main page already in the task is brought forward
                // and the activities above it, this one included, are finished; otherwise a new
                // main page is started on top.
                Intent intent = new Intent(PayCheckAppointMentActivity.this, MainPageUIActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Continuing repeats the confirm button's checks, so the boxes can still block a
                // new attempt, and a passing check starts the account check again.
                if(!rbBtn.isChecked() && !cbBtn.isChecked()){
                    showToast("请选择支付方式并阅读支付条款");
                } else if(!rbBtn.isChecked()){
                    showToast("请选择支付方式");
                } else if(!cbBtn.isChecked()){
                    showToast("请阅读支付条款");
                } else {
                    showProgress("正在确认订单，请稍等");
                    check();
                }
            }
        });
        // With both settings off, Back and outside touches do nothing, so the user must pick one
        // of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
