/*
 * Shows the bill details of one reservation, whose code arrives in the launching intent as
 * "reservation_code". onCreate binds the views, asks payMentLogic for the details and wires the
 * button; results come back later as messages to this activity's handler. handleStateMessage
 * routes the loaded details to showView, which fills the fields and calls addview to build the
 * vaccine and cost rows. The button opens a bottom dialog whose confirm choice sends a
 * cancel-and-refund request. A success reply closes the screen. The isclick flag is shared by the
 * click handler, the dialog listeners and the result handler.
 */
package com.veldanix.gsyfjz.ui.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.payment.logic.PayMentLogic;
import com.veldanix.gsyfjz.logic.payment.model.ReservationDetailsWithPayInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * 账单详情界面
 */
public class PaymentDetailActivity extends BasicActivity {
    /**
     * Created in initLogics, which must already have run before initValues sends the first
     * request.
     */
    private PayMentLogic payMentLogic;
    private TextView status;
    private TextView code;
    private LinearLayout vaccine_container_view;
    private LinearLayout ll_vaccine_container_view;// 疫苗集合
    private LinearLayout ll_remind_view;// 提示线性布局
    private TextView mName;
    private TextView mChildcode;
    private TextView mRegistedhospital;
    private TextView mTime;
    private TextView mPaymentAllcost;// 账单里的总费用
    private TextView mPaymentCode;
    private Button button;

    private TextView mRemind;
    private TextView mRemindDesc;

    private ReservationDetailsWithPayInfo reservationDetailsWithPayInfo;
    /**
     * Read from the intent and reused by the refund request, so both calls act on the same
     * reservation.
     */
    private String reservation_code;
    /**
     * Set when the refund dialog opens so that repeated taps open no second dialog. It is cleared
     * when the dialog is cancelled, when the cancel choice is tapped, or when either refund result
     * arrives.
     */
    private boolean isclick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        status = (TextView) findViewById(R.id.status_text);
        code = (TextView) findViewById(R.id.vaccine_container_code);
        vaccine_container_view = (LinearLayout) findViewById(R.id.vaccine_container_view);
        ll_remind_view = (LinearLayout) findViewById(R.id.ll_remind_view);
        mName = (TextView) findViewById(R.id.pay_appointment_name_text);
        mChildcode = (TextView) findViewById(R.id.pay_appointment_code_text);
        mRegistedhospital = (TextView) findViewById(R.id.pay_appointment_registedhospital_text);
        mTime = (TextView) findViewById(R.id.pay_appointment_time_text);

        mRemind = (TextView) findViewById(R.id.remind_text);
        mRemindDesc = (TextView) findViewById(R.id.remind_text_desc);

        ll_vaccine_container_view = (LinearLayout) findViewById(R.id.ll_vaccine_container_view);
        mPaymentAllcost = (TextView) findViewById(R.id.tv_all_price);
        mPaymentCode = (TextView) findViewById(R.id.pay_code);
        button = (Button) findViewById(R.id.btn_ok);
    }

    private void initValues() {
        setTitleBar(true, "账单详情", false);
        if (getIntent() != null) {
            reservation_code = getIntent().getStringExtra("reservation_code");
            // This only starts the request; the details are drawn later, when the 2112 message
            // reaches handleStateMessage.
            payMentLogic.getReservationDetailsWithPay(reservation_code);
        }
    }

    private void registerListener() {
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                if (!isclick) {
                    showRefundview();
                    isclick = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示退费提示dialog
     */
    private void showRefundview() {
        final Dialog dialog = new Dialog(this, R.style.bottom_dialog);
        dialog.setContentView(R.layout.dialog_pay_layout);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_no_pay = (TextView) dialog.findViewById(R.id.tv_no_pay);
        TextView tv_pay = (TextView) dialog.findViewById(R.id.tv_pay);
        // 返回键关闭对话框后允许再次点击
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                isclick = false;
            }
        });
        dialog.show();
        tv_title.setText("退款提示");
        tv_content.setText(getResources().getString(R.string.tip_back_pay_info));
        tv_no_pay.setText("确定");
        tv_pay.setText("取消");
        // The confirm choice dismisses rather than cancels the dialog, so the cancel listener does
        // not fire and isclick stays true until the refund result resets it.
        tv_no_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress("正在处理中");
                payMentLogic.refundReservation(reservation_code);
                dialog.dismiss();
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // dismiss() does not trigger the cancel listener, so the flag has to be reset here
                // by hand.
                isclick = false;
            }
        });
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // This message carries the fetched ReservationDetailsWithPayInfo, which is kept in the
            // field and drawn before the loading state is cleared.
            case 2112: {
                reservationDetailsWithPayInfo = (ReservationDetailsWithPayInfo) msg.obj;
                showView(reservationDetailsWithPayInfo);
                onLoadingSuccess();
                break;
            }

            case 2113: {
                // The default text is used when the failure message carries no description.
                String errorDesc = "获取数据失败";
                if (msg.obj != null) {
                    errorDesc = msg.obj.toString();
                }
                onLoadingFailure(errorDesc);
                break;
            }

            case 2118: {
                // A successful refund closes the screen. On failure (2119) the screen stays open
                // and isclick is cleared so the user can try again.
                showToast("取消预约并申请退款操作成功！");
                isclick = false;
                this.finish();
                break;
            }
            case 2119: {
                String error = "取消预约并申请退款操作失败！";
                if (msg.obj != null) {
                    error = msg.obj.toString();
                }
                isclick = false;
                showToast(error);
                break;
            }
        }
    }

    private void showView(ReservationDetailsWithPayInfo reservationDetailsWithPayInfo) {
        if (reservationDetailsWithPayInfo != null) {
            status.setText(reservationDetailsWithPayInfo.getPay_status_desc());

            // 有编号时显示编号
            if ("1004".equals(reservationDetailsWithPayInfo.getReservation_status())) {
                if (!StringUtil.isNullOrEmpty(reservationDetailsWithPayInfo
                        .getReservation_display_code())) {
                    code.setText(reservationDetailsWithPayInfo.getReservation_display_code());
                    vaccine_container_view.setVisibility(View.VISIBLE);
                    ll_remind_view.setVisibility(View.VISIBLE);
                    mRemind.setText("签到提醒：");
                    mRemindDesc.setText("请在预约时间段内到门诊签到！去接种门诊之前，请量好孩子的体温并做好记录。");
                } else {
                    vaccine_container_view.setVisibility(View.INVISIBLE);
                    ll_remind_view.setVisibility(View.VISIBLE);
                    mRemind.setText("预约提醒：");
                    mRemindDesc.setText("请在预约时间段内到门诊！去接种门诊之前，请量好孩子的体温并做好记录。");
                }
            } else {
                ll_remind_view.setVisibility(View.GONE);
                if (!StringUtil.isNullOrEmpty(reservationDetailsWithPayInfo
                        .getReservation_display_code())) {
                    code.setText(reservationDetailsWithPayInfo.getReservation_display_code());
                    vaccine_container_view.setVisibility(View.VISIBLE);
                } else {
                    vaccine_container_view.setVisibility(View.INVISIBLE);
                }
            }

            // 可取消并退款时显示退款按钮
            if ("1".equals(reservationDetailsWithPayInfo.getIs_cancel_refund())) {
                button.setText("取消预约并申请退款");
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.INVISIBLE);
            }

            mName.setText(reservationDetailsWithPayInfo.getChild_name());
            mChildcode.setText(reservationDetailsWithPayInfo.getChild_code());
            mRegistedhospital.setText(reservationDetailsWithPayInfo.getStation_name());
            String time = reservationDetailsWithPayInfo.getYydate();
            // The times are appended only if both are non-empty and not the literal text "null".
            // For example, begin "08:30" and end "11:00" turn the date into "<yydate>
            // 08:30-11:00", while a missing end time leaves the date alone.
            if (!TextUtils.isEmpty(reservationDetailsWithPayInfo.getBegin_time())
                    && !"null".equals(reservationDetailsWithPayInfo.getBegin_time())
                    && !TextUtils.isEmpty(reservationDetailsWithPayInfo.getEnd_time())
                    && !"null".equals(reservationDetailsWithPayInfo.getEnd_time())) {
                time = time + " " + reservationDetailsWithPayInfo.getBegin_time() + "-"
                        + reservationDetailsWithPayInfo.getEnd_time();
            }
            mTime.setText(time);
            // Prices are shown as received, with only the yen sign in front; no number formatting
            // is applied.
            mPaymentAllcost.setText("￥" + reservationDetailsWithPayInfo.getVaccine_all_price());
            mPaymentCode.setText(reservationDetailsWithPayInfo.getPay_no());

            List<ReservationDetailsWithPayInfo.ReservationVaccineInfo> reservationVaccineInfoList = reservationDetailsWithPayInfo
                    .getmVaccineInfolist();
            addview(reservationVaccineInfoList);
        }
    }

    /**
     * Fills the container with one row per vaccine, each followed by one row per extra cost of
     * that vaccine, all from payment_common_layout_item. Old rows are removed only when the new
     * list has entries, so a null or empty list leaves the container unchanged.
     */
    private void addview(List<ReservationDetailsWithPayInfo.ReservationVaccineInfo> list) {
        if (list != null && list.size() > 0) {
            ll_vaccine_container_view.removeAllViews();
            for (ReservationDetailsWithPayInfo.ReservationVaccineInfo reservationVaccineInfo : list) {
                View itemView = LayoutInflater.from(this).inflate(
                        R.layout.payment_common_layout_item, null);
                TextView name = (TextView) itemView.findViewById(R.id.project_name);
                TextView price = (TextView) itemView.findViewById(R.id.project_cost);
                // A dose count of "2" makes the name read as the vaccine name followed by
                // "(第2剂次)"; without a count only the name is shown.
                if (!StringUtil.isNullOrEmpty(reservationVaccineInfo.getVaccine_count())) {
                    name.setText(reservationVaccineInfo.getVaccine_name() + "(" + "第"
                            + reservationVaccineInfo.getVaccine_count() + "剂次" + ")");
                } else {
                    name.setText(reservationVaccineInfo.getVaccine_name());
                }
                price.setText("￥" + reservationVaccineInfo.getVaccine_price());
                ll_vaccine_container_view.addView(itemView);
                // A null cost list adds no extra rows after the vaccine row.
                List<ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost> otherCostList = reservationVaccineInfo.getOtherCostList();
                if (otherCostList != null) {
                    for (ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost otherCost : otherCostList) {
                        View subOtherView = LayoutInflater.from(this).inflate(
                                R.layout.payment_common_layout_item, null);
                        TextView otherName = (TextView) subOtherView.findViewById(R.id.project_name);
                        TextView otherPrice = (TextView) subOtherView
                                .findViewById(R.id.project_cost);
                        otherName.setText(otherCost.getOther_cost_name());
                        otherPrice.setText("￥" + otherCost.getOther_cost_price());
                        ll_vaccine_container_view.addView(subOtherView);
                    }
                }
            }

        }
    }

    @Override
    protected void initLogics() {
        payMentLogic = new PayMentLogic();
        // Registering the handler is what routes the logic's results into handleStateMessage.
        payMentLogic.addHandler(getHandler());
    }
}
