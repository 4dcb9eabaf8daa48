/*
 * Shows a child's vaccination appointment screen and runs it through three asynchronous logic
 * objects whose replies come back as Message codes to handleStateMessage. Each resume queries the
 * child's status, and the reply picks one of three loads: the next-vaccine list for a new booking,
 * a booked-appointment detail, or a booked-appointment detail with payment. Each load's success
 * case then makes its own panel visible and hides the other panels. Booking reads the selections
 * kept by the list adapter, then either checks eligibility and opens the time picker, or submits a
 * direct-payment reservation. Cancel, refund and informed-consent actions open bottom dialogs,
 * call the logic layer, and then finish or toast based on the reply. Fields such as childCode,
 * childrenInfo, reservation_code, vaccineSelectInfosList, dialog and sing_flag carry state from
 * the click that starts a request to the handler case that uses its answer.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.logic.payment.logic.PayMentLogic;
import com.veldanix.gsyfjz.logic.payment.model.ReservationDetailsWithPayInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.logic.vaccine.logic.VaccineLogic;
import com.veldanix.gsyfjz.logic.vaccine.model.NextVaccineInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.main.inoculation.view.InformedConsentOnclickListener;
import com.veldanix.gsyfjz.ui.main.inoculation.view.NextInoculationAdapter2;
import com.veldanix.gsyfjz.ui.main.inoculation.view.VaccineDetailOnclickListener;
import com.veldanix.gsyfjz.ui.splash.SplashActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both adapter callback interfaces so that consent and detail taps inside list rows are
 * routed back to this activity's request methods.
 */
public class AppointMentActivity extends BasicActivity implements InformedConsentOnclickListener, VaccineDetailOnclickListener {
    private LinearLayout ll_success_view;
    private Button btnNext;
    private Button btnCancel;
    private TextView tv_check_appoint_ment_instruction;
    // adapter
    private NextInoculationAdapter2 nextAdapter;

    // view
    private ListView nextListView;

    // 逻辑
    private VaccineLogic vaccineLogic;
    /**
     * Groups of next-vaccine entries: the outer index is the group and the inner index is the
     * position inside it. Filled by case 2026 and read in step with the adapter's checkedMap, so
     * both must describe the same shape.
     */
    private List<List<NextVaccineInfo>> nextVaccineInfoList;

    /**
     * Rebuilt on every checkVaccineInfo call and read afterwards by saveReservation and by case
     * 2096, so both of those rely on a validation having run first.
     */
    private List<NextVaccineInfo> vaccineSelectInfosList;

    private TextView tv_appointment_no;
    private TextView mName;
    private TextView mCodeNumber;
    private TextView mRegistedhospital;
    private TextView mInoculation;
    private TextView mTime;

    private LinearLayout ll_no_appoint_ment_view;

    private ScrollView appoint_ment_success_view;


    // 查询已预约信息
    private AppointMentLogic mAppointMentLogic;

    /**
     * Child whose appointment is shown; comes from the "child_code" intent extra, or from the
     * app's current child when the extra is null or empty.
     */
    private String childCode;

    private AppointMentDetailInfo appointMentDetailInfo = new AppointMentDetailInfo();

    /**
     * Replaced by the case 2064 reply; its reservation code is what the cancel dialog and btn_pay
     * send onward.
     */
    private ChildrenInfo childrenInfo = new ChildrenInfo();

    private LinearLayout ll_next_appoint_ment_view;

    private LinearLayout ll_direct_payment_view;
    private Button btn_direct_payment;
    private ScrollView pay_view;
    private TextView tv_pay_status;
    private TextView pay_tv_appointment_no;
    private TextView payName;
    private TextView payCodeNumber;
    private TextView payRegistedhospital;
    private TextView payTime;
    private TextView pay_code;
    private TextView tv_all_price;
    private LinearLayout ll_vaccine_container_view;
    private Button btn_cancel_pay;
    private Button btn_pay;
    private Button btn_cancel;
    private TextView tv_vaccine_date;

    /**
     * Set only by the two-argument consent callback; when true the consent dialog hides its bottom
     * bar with the radio buttons and confirm button. The one-argument overload leaves it
     * unchanged, so it keeps whatever value the last two-argument call gave it.
     */
    private boolean isReservation;
    private LinearLayout ll_pay_code_view;
    private LinearLayout ll_btn_view;

    private PayMentLogic payMentLogic;
    /**
     * Holds the consent dialog from showVaccineRemindDialog; case 2100 dismisses it, so it must
     * already have been assigned before an approval reply arrives.
     */
    private Dialog dialog;
    /**
     * Copied from the status reply in case 2064 and used by the refund request in showRefundview.
     */
    private String reservation_code;
    private TextView tv_info;
    private LinearLayout ll_remind_view;
    private TextView tv_message;
    private TextView pay_tv_info;
    private TextView pay_tv_message;
    private LinearLayout pay_ll_success_view;
    private LinearLayout pay_ll_remind_view;
    private TextView tv_info_point;
    /**
     * Current consent choice as set by the radio listener: "0" accept, "1" not accept, "2"
     * reconsider; null or empty means nothing chosen yet.
     */
    private String sing_flag;

    /**
     * Keyed by vaccine code, holding the last confirmed consent choice, so reopening the dialog
     * for the same vaccine preselects that radio button; kept only in memory for this activity
     * instance.
     */
    private Map<String, String> map = new HashMap<>();//记录每个item的选择状态


    /**
     * Each logic object gets this activity's handler so that the replies to every request made
     * later in the class arrive in handleStateMessage.
     */
    @Override
    protected void initLogics() {
        vaccineLogic = new VaccineLogic();
        vaccineLogic.addHandler(getHandler());

        mAppointMentLogic = new AppointMentLogic();
        mAppointMentLogic.addHandler(getHandler());

        payMentLogic = new PayMentLogic();
        payMentLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be looked up before initValues uses nextListView, and the
        // adapter that initValues creates must exist before registerListener attaches callbacks to
        // it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appointment_layout);

        initViews();

        initValues();

        registerListener();
    }

    private void initViews() {
        ll_next_appoint_ment_view = findViewById(R.id.ll_next_appoint_ment_view);
        ll_remind_view = findViewById(R.id.ll_remind_view);
        ll_success_view = findViewById(R.id.ll_success_view);

        tv_vaccine_date = findViewById(R.id.tv_vaccine_date);
        tv_info_point = findViewById(R.id.tv_info_point);

        btnNext = findViewById(R.id.btn_next);

        tv_check_appoint_ment_instruction = findViewById(R.id.tv_check_appoint_ment_instruction);

        nextListView = findViewById(R.id.next_info_list);

        ll_no_appoint_ment_view = findViewById(R.id.ll_no_appoint_ment_view);

        appoint_ment_success_view = findViewById(R.id.appoint_ment_success_view);

        View successMessage = findViewById(R.id.tv_success_message);
        // The standalone success message stays hidden; the success panels below are shown or
        // hidden per reply instead.
        successMessage.setVisibility(View.GONE);

        tv_appointment_no = findViewById(R.id.tv_appointment_no);
        mName = findViewById(R.id.appointment_name_text);
        mCodeNumber = findViewById(R.id.appointment_code_text);
        mRegistedhospital = findViewById(R.id.tv_appointment_registed_hospital);
        mInoculation = findViewById(R.id.appointment_inoculation_text);
        mTime = findViewById(R.id.appointment_time_text);
        btnCancel = findViewById(R.id.btn_cancel_appoint_ment);

        ll_direct_payment_view = findViewById(R.id.ll_direct_payment_view);
        btn_direct_payment = findViewById(R.id.btn_direct_payment);
        pay_view = findViewById(R.id.pay_view);
        tv_pay_status = findViewById(R.id.tv_pay_status);
        pay_tv_appointment_no = findViewById(R.id.pay_tv_appointment_no);
        payName = findViewById(R.id.pay_appointment_name_text);
        payCodeNumber = findViewById(R.id.pay_appointment_code_text);
        payRegistedhospital = findViewById(R.id.pay_appointment_registedhospital_text);
        payTime = findViewById(R.id.pay_appointment_time_text);
        pay_code = findViewById(R.id.pay_code);
        tv_all_price = findViewById(R.id.tv_all_price);
        ll_vaccine_container_view = findViewById(R.id.ll_vaccine_container_view);

        pay_ll_remind_view = findViewById(R.id.pay_ll_remind_view);
        pay_ll_success_view = findViewById(R.id.pay_ll_success_view);

        ll_pay_code_view = findViewById(R.id.ll_pay_code_view);
        ll_btn_view = findViewById(R.id.ll_btn_view);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_pay = findViewById(R.id.btn_pay);
        btn_cancel_pay = findViewById(R.id.btn_cancel_pay);
        tv_info = findViewById(R.id.tv_info);
        tv_message = findViewById(R.id.tv_message);
        pay_tv_info = findViewById(R.id.pay_tv_info);
        pay_tv_message = findViewById(R.id.pay_tv_message);
    }

    /**
     * The NewApi suppression covers View.setBackground, which needs API level 16.
     */
    @SuppressLint("NewApi")
    private void initValues() {
        setTitleBar(true, "预约", true);
        rightBtn.setBackground(getResources().getDrawable(R.drawable.ic_appoint_ment));

        // The adapter is built while nextVaccineInfoList is still null; the real data is handed
        // over in case 2026 through setDataSource.
        nextAdapter = new NextInoculationAdapter2(AppointMentActivity.this, nextVaccineInfoList);
        nextListView.setAdapter(nextAdapter);

        // Resolved once here; saveReservation repeats the same fallback in case childCode is empty
        // at that point.
        childCode = getIntent().getStringExtra("child_code");
        if (StringUtil.isNullOrEmpty(childCode)) {
            childCode = AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code();
        }
    }

    /**
     * All buttons route to the onClick switch below; the adapter gets this activity as its consent
     * and detail listener.
     */
    private void registerListener() {
        btnNext.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_cancel_pay.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        tv_check_appoint_ment_instruction.setOnClickListener(this);

        btnCancel.setOnClickListener(this);

        btnNext.setOnClickListener(this);

        nextAdapter.setOnInformedConsentClickListener(this);

        nextAdapter.setDetailOnclickListener(this);

        btn_direct_payment.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // Re-queried on every resume, so returning from the time picker, payment or record screens
        // refreshes which panel is shown. The reply arrives as case 2064 or 2065.
        super.onResume();

        mAppointMentLogic.checkChildHasVaccine(AppDroid.getInstance().getUserInfo().getName(), childCode);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            // Both cancel buttons, one on the plain detail panel and one on the payment panel,
            // share the same confirmation dialog.
            case R.id.btn_cancel_appoint_ment:
            case R.id.btn_cancel:

                showPointDialog("是否确定取消预约");

                break;

            case R.id.title_right_btn:
                Intent intent = new Intent(AppointMentActivity.this, AppointMentRecordActivity.class);
                startActivity(intent);
                break;
            // A tap on the loading view repeats the same status query that onResume makes.
            case R.id.loading_view:
                mAppointMentLogic.checkChildHasVaccine(AppDroid.getInstance().getUserInfo().getName(), childCode);

                break;

            case R.id.btn_direct_payment:

                // Validates without the message checks, so selected items carrying a msg or
                // replace_msg can still go through direct payment.
                if (checkVaccineInfo(false)) {
                    showPointDialog();
                }
                break;

            case R.id.btn_next:
                // Validates with the message checks, then asks whether the child can order; the
                // answer arrives as case 2096 or 2097.
                if (checkVaccineInfo(true)) {
                    showProgress("正在检查儿童信息", true);
                    vaccineLogic.checkChildCanOrder(childCode);
                }

                break;
            case R.id.tv_check_appoint_ment_instruction:
                Intent checkIntent = new Intent(AppointMentActivity.this, AppointMentDescActivity.class);
                startActivity(checkIntent);
                break;

            case R.id.btn_pay:
                Intent intent2 = new Intent(AppointMentActivity.this, PayCheckAppointMentActivity.class);
                // Uses the reservation code from the latest status reply, the same code the cancel
                // dialog sends.
                intent2.putExtra("reservation_code", childrenInfo.getReservation_code());
                startActivity(intent2);

                break;
            case R.id.btn_cancel_pay:
                showRefundview();
                break;


        }
    }

    /**
     * When the stored child's isdigital flag is "0" the reservation is submitted at once; any
     * other value first shows a confirm or cancel dialog, and only confirm submits.
     */
    private void showPointDialog() {
        if("0".equals(ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), childCode).getIsdigital())) {
            saveReservation();
        } else {
            final Dialog pointDialog = new Dialog(AppointMentActivity.this, R.style.bottom_dialog);
            pointDialog.setContentView(R.layout.dialog_direct_payment_layout);
            TextView tv_error_title = (TextView) pointDialog.findViewById(R.id.tv_error_title);
            TextView tvCancel = (TextView) pointDialog.findViewById(R.id.tv_cancel);
            TextView tvOk = (TextView) pointDialog.findViewById(R.id.tv_relogin);


            tvCancel.setText("取消");
            tvOk.setText("确认");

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
                    saveReservation();

                }
            });
            pointDialog.show();
        }


    }

    /**
     * Submits the current selection as a direct-payment reservation for the child's station and
     * the date shown in tv_vaccine_date; the reply arrives as case 2052 or 2053.
     */
    private void saveReservation() {

        if (StringUtil.isNullOrEmpty(childCode)) {
            childCode = AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code();
        }
        String station_code = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), childCode).getStation_code();

        StringBuilder stringBuilder = new StringBuilder();

        // Items of type "0" contribute their own code and items of type "1" contribute their
        // replacement code; items of any other type are left out of the list.
        for (NextVaccineInfo nextVaccineInfo : vaccineSelectInfosList) {
            if ("0".equals(nextVaccineInfo.getVaccine_type())) {
                stringBuilder.append(nextVaccineInfo.getVaccine_code() + ",");
            } else if ("1".equals(nextVaccineInfo.getVaccine_type())) {
                stringBuilder.append(nextVaccineInfo.getReplace_vaccine_code() + ",");

            }
        }

        // Drops the trailing comma: selected codes A and B give "A,B," and then "A,B".
        String vaccine_code = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);

        // The progress indicator shown here stays up until the base class handles the reply.
        showProgress("正在提交预约，请稍等", true);
        mAppointMentLogic.saveReservationDetails(childCode, station_code, vaccine_code, tv_vaccine_date.getText().toString(), "", "", "1");

    }

    /**
     * Collects every checked entry from the adapter into vaccineSelectInfosList and returns
     * whether booking may go on; a false return has already shown a toast.
     */
    private boolean checkVaccineInfo(boolean needCheckErrorMsg) {

        vaccineSelectInfosList = new ArrayList<>();

        // One SparseBooleanArray per group index, each mapping a position inside that group to its
        // checked state.
        SparseArray<SparseBooleanArray> map = nextAdapter.checkedMap;

        // Walks groups in order, so selected items keep the order of groups and then of positions.
        for (int i = 0; i < nextVaccineInfoList.size(); i++) {
            SparseBooleanArray subMap = map.get(i);

            // A group with no entry in the map has had nothing toggled and is skipped.
            if (subMap != null) {

                for (int j = 0; j < subMap.size(); j++) {
                    boolean ist = subMap.get(j);

                    if (ist) {
                        vaccineSelectInfosList.add(nextVaccineInfoList.get(i).get(j));
                    }

                }
            }

        }

        // An empty selection always fails. With needCheckErrorMsg set, only the first selected
        // item is checked, msg before replace_msg, and the first non-empty one is shown as the
        // toast.
        if (vaccineSelectInfosList.size() == 0) {
            showToast("请选择疫苗");
            return false;
        } else if (needCheckErrorMsg && !StringUtil.isNullOrEmpty(vaccineSelectInfosList.get(0).getMsg())) {
            showToast(vaccineSelectInfosList.get(0).getMsg());
            return false;
        } else if (needCheckErrorMsg && !StringUtil.isNullOrEmpty(vaccineSelectInfosList.get(0).getReplace_msg())) {
            showToast(vaccineSelectInfosList.get(0).getReplace_msg());
            return false;
        } else {
            return true;
        }

    }

    /**
     * Yes or no confirmation for cancelling the current reservation; yes shows progress and sends
     * the cancel request, whose reply arrives as case 2054 or 2055.
     */
    private void showPointDialog(final String title) {
        final Dialog pointDialog = new Dialog(AppointMentActivity.this, R.style.bottom_dialog);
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


                mAppointMentLogic.cancelReservation(childrenInfo.getReservation_code());
            }
        });
        pointDialog.show();
    }

    /**
     * Each case consumes the reply to one earlier request. The success cases that show a panel
     * also switch the other panels off, so only one of no-appointment, next-vaccine, booked and
     * paid views is visible afterwards.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {

            // 查询疫苗信息，已预约信息，未预约信息
            case 2064:
                // Reply to checkChildHasVaccine. It decides which detail or list request is sent
                // next.
                childrenInfo = (ChildrenInfo) msg.obj;


                if (childrenInfo != null) {

                    // 已预约
                    if (childrenInfo.getIs_has_vaccine().equals("1")) {

                        // 获取此人疫苗接种详情
                        ChildrenDBInfo childInfo = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), childCode);


                        // When is_has_vaccine is "1", the stored child's ispay flag picks the
                        // request: "0" asks for plain details (case 2050) and "1" asks for details
                        // with payment (case 2112). Any other value sends nothing.
                        if ("0".equals(childInfo.getIspay())) {
                            mAppointMentLogic.getReservationDetails(AppDroid.getInstance().getUserInfo().getName(), childrenInfo.getReservation_code());

                        } else if ("1".equals(childInfo.getIspay())) {

                            payMentLogic.getReservationDetailsWithPay(childrenInfo.getReservation_code());

                        }

                    } else if (childrenInfo.getIs_has_vaccine().equals("0")) {

                        //  查询下次接种疫苗信息
                        vaccineLogic.getChildVaccineList(childCode);

                    }


                    // Stored whatever the appointment state is, so the refund dialog always has
                    // the code from the latest reply.
                    reservation_code = childrenInfo.getReservation_code();

                } else {
                    onLoadingFailure("获取数据失败，请点击重试！");
                }


                break;
            // Status query failed; the server's text replaces the default message when one is
            // supplied.
            case 2065:
                String errorDesc = "获取数据失败";
                if (msg.obj != null) {
                    errorDesc = msg.obj.toString();
                }
                onLoadingFailure(errorDesc);

                break;
            // 查询疫苗列表
            case 2026:
                // Next-vaccine list reply; a null or empty list switches to the no-appointment
                // panel.
                nextVaccineInfoList = (List<List<NextVaccineInfo>>) msg.obj;
                if (nextVaccineInfoList != null && nextVaccineInfoList.size() != 0) {

                    // Only the first group is inspected because the outer loop always breaks. Its
                    // first type "0" entry supplies the date, and if there is none the date view
                    // keeps its previous text.
                    for (List<NextVaccineInfo> infosList : nextVaccineInfoList) {
                        for (NextVaccineInfo nextVaccineInfo : infosList) {
                            if ("0".equals(nextVaccineInfo.getVaccine_type())) {
                                tv_vaccine_date.setText(nextVaccineInfo.getVaccine_time());
                                break;
                            }
                        }
                        break;
                    }

                    // The first entry of the first group controls direct payment: "0" hides it,
                    // "1" shows it enabled, "2" shows it disabled, and any other value leaves the
                    // view as it was.
                    if ("0".equals(nextVaccineInfoList.get(0).get(0).getIs_direct_payment())) {
                        ll_direct_payment_view.setVisibility(View.GONE);
                    } else if ("1".equals(nextVaccineInfoList.get(0).get(0).getIs_direct_payment())) {
                        ll_direct_payment_view.setVisibility(View.VISIBLE);
                        btn_direct_payment.setEnabled(true);
                    } else if ("2".equals(nextVaccineInfoList.get(0).get(0).getIs_direct_payment())) {

                        ll_direct_payment_view.setVisibility(View.VISIBLE);
                        btn_direct_payment.setEnabled(false);
                    }
                    ll_no_appoint_ment_view.setVisibility(View.GONE);
                    ll_next_appoint_ment_view.setVisibility(View.VISIBLE);
                    appoint_ment_success_view.setVisibility(View.GONE);
                    pay_view.setVisibility(View.GONE);
                    tv_info_point.setVisibility(View.VISIBLE);

                    // The adapter's data is swapped, then it is told to redraw, so row checks
                    // refer to this list from now on.
                    nextAdapter.setDataSource(nextVaccineInfoList);
                    nextAdapter.notifyDataSetChanged();
                } else {
                    ll_no_appoint_ment_view.setVisibility(View.VISIBLE);
                    ll_next_appoint_ment_view.setVisibility(View.GONE);
                    appoint_ment_success_view.setVisibility(View.GONE);
                    pay_view.setVisibility(View.GONE);
                    tv_info_point.setVisibility(View.GONE);
                }

                // Reached for both the empty and the non-empty list.
                onLoadingSuccess();
                break;

            case 2027:
                String errormsg = "获取数据失败";
                if (msg.obj != null) {
                    errormsg = msg.obj.toString();
                }
                onLoadingFailure(errormsg);
                break;


            case 2050:

                // Plain appointment details reply; the booked panel is shown and the other three
                // are hidden.
                appointMentDetailInfo = (AppointMentDetailInfo) msg.obj;

                // 查询已预约信息成功
                if (appointMentDetailInfo != null) {

                    ll_no_appoint_ment_view.setVisibility(View.GONE);
                    ll_next_appoint_ment_view.setVisibility(View.GONE);
                    pay_view.setVisibility(View.GONE);
                    appoint_ment_success_view.setVisibility(View.VISIBLE);
                    // Without a display code the success block holding the appointment number is
                    // hidden.
                    if (TextUtils.isEmpty(appointMentDetailInfo.getReservation_display_code())) {
                        ll_success_view.setVisibility(View.GONE);

                    } else {
                        ll_success_view.setVisibility(View.VISIBLE);

                    }
                    // Only status "1004" shows the reminder rows, and their wording depends on
                    // whether a display code exists.
                    if ("1004".equals(appointMentDetailInfo.getReservation_status())) {
                        pay_ll_remind_view.setVisibility(View.VISIBLE);
                        ll_remind_view.setVisibility(View.VISIBLE);

                        if (TextUtils.isEmpty(appointMentDetailInfo.getReservation_display_code())) {
                            tv_info.setText("预约提醒：");
                            tv_message.setText("请在预约时间段内到门诊！去接种门诊之前，请量好孩子的体温并做好记录。");
                        } else {
                            tv_info.setText("签到提醒：");
                            tv_message.setText("请在预约时间段内到门诊签到！去接种门诊之前，请量好孩子的体温并做好记录。");
                        }
                    } else {
                        pay_ll_remind_view.setVisibility(View.GONE);
                        ll_remind_view.setVisibility(View.GONE);
                    }
                    tv_info_point.setVisibility(View.GONE);
                    tv_appointment_no.setText(appointMentDetailInfo.getReservation_display_code());

                    mName.setText(appointMentDetailInfo.getChild_name());
                    mCodeNumber.setText(appointMentDetailInfo.getChild_code());
                    mRegistedhospital.setText(appointMentDetailInfo.getStation_name());
                    String vaccineName = appointMentDetailInfo.getVaccine_name();
                    if (vaccineName != null) {
                        // Comma-separated vaccine names are shown one per line.
                        vaccineName = vaccineName.replace(",", "\n").toString();
                    }
                    mInoculation.setText(vaccineName);
                    // The time is shown as the date, a space, then begin and end joined by a dash.
                    mTime.setText(appointMentDetailInfo.getReservation_date() + " " + appointMentDetailInfo.getReservation_begin_time() + "-" + appointMentDetailInfo.getReservation_end_time());

                    // The cancel button appears only when is_allow_cancel is "1".
                    btnCancel.setVisibility("1".equals(appointMentDetailInfo.getIs_allow_cancel()) ? View.VISIBLE : View.GONE);


                    onLoadingSuccess();

                } else {
                    onLoadingFailure("获取数据失败，请点击重试！");
                }


                break;

            // 查询已预约信息失败
            case 2051:
                String errorMsg = "获取数据失败";
                if (msg.obj != null) {
                    errorMsg = msg.obj.toString();
                }
                onLoadingFailure(errorMsg);

                break;
            // Consent text reply; opens the consent dialog, or shows a toast if the body is null.
            case 2034:
                if (msg.obj != null) {
                    VaccineInfo vaccineInfo = (VaccineInfo) msg.obj;
                    showVaccineRemindDialog(vaccineInfo);
                } else {
                    showToast("获取疫苗信息失败，请重试！");
                }

                break;
            // Failure replies here and in 2035 show the server text when present, else a fixed
            // message.
            case 2033:
                String message;
                if (msg.obj != null) {
                    message = (String) msg.obj;
                } else {
                    message = "获取疫苗信息失败，请重试！";
                }


                showToast(message);
                break;
            case 2032:
                // Vaccine description reply; showVaccineDetailDialog itself handles a null body by
                // showing placeholder text.
                VaccineInfo vaccineInfo = (VaccineInfo) msg.obj;
                showVaccineDetailDialog(vaccineInfo);
                break;
            case 2035:
                String remindMessage;
                if (msg.obj != null) {
                    remindMessage = (String) msg.obj;
                } else {
                    remindMessage = "获取疫苗告知信息失败，请重试！";
                }


                showToast(remindMessage);
                break;
            case 2053:

                String remindFailureMessage;
                if (msg.obj != null) {
                    remindFailureMessage = (String) msg.obj;
                    // A failure whose text is exactly "1001" gets its own toast instead of the raw
                    // text.
                    if ("1001".equals(remindFailureMessage)) {
                        showToast("当前有未完成的预约，不能再预约！");
                        return;
                    }
                } else {
                    remindFailureMessage = "获取疫苗告知信息失败，请重试！";
                }


                showToast(remindFailureMessage);
                break;
            // Eligibility passed, so the time picker opens. The incoming intent is reused, so its
            // original extras such as child_code travel along.
            case 2096:
                Intent timeIntent = getIntent();
                timeIntent.setClass(AppointMentActivity.this, AppointTimeActivity.class);
                // station_code is added only if a child in this query result matches childCode;
                // otherwise the extra is simply absent.
                List<ChildrenDBInfo> childrenDBInfos = ChildrenDBHelper.getInstance().query(AppDroid.getInstance().getUserInfo(), "1003");
                for (ChildrenDBInfo childrenDBInfo : childrenDBInfos) {
                    if (childCode.equals(childrenDBInfo.getChild_code())) {
                        timeIntent.putExtra("station_code", childrenDBInfo.getStation_code());
                        break;
                    }
                }

                // The cast holds because checkVaccineInfo always builds an ArrayList.
                timeIntent.putParcelableArrayListExtra("VaccineInfosList", (ArrayList<NextVaccineInfo>) vaccineSelectInfosList);

                startActivity(timeIntent);

                break;

            case 2097:
                String errorInfoMessage = "信息验证失败";
                if (msg.obj != null) {
                    errorInfoMessage = msg.obj.toString();
                }
                showToast(errorInfoMessage);
                break;


            // Direct-payment reservation reply. The payment screen opens only when the reply says
            // payment is needed and the stored child's ispay is "1"; other combinations end in a
            // toast.
            case 2052:

                AppointMentInfo appointMentInfo = (AppointMentInfo) msg.obj;
                if (appointMentInfo != null) {
                    ChildrenDBInfo childInfo = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), childCode);
                    if ("1".equals(appointMentInfo.getIs_need_pay())) {
                        if ("1".equals(childInfo.getIspay())) {
                            Intent intent = new Intent(AppointMentActivity.this, PayCheckAppointMentActivity.class);
                            intent.putExtra("reservation_code", appointMentInfo.getReservation_code());
                            startActivity(intent);
                        } else {
                            showToast("暂不支持支付，请返回重试");
                        }

                    } else {
                        showToast("免费疫苗无须支付");
                    }


                } else {
                    showToast("提交订单信息失败，请重试！");
                }
                break;

            // Consent approval succeeded. The consent dialog closes, and choice "1" also finishes
            // the activity after 300 ms.
            case 2100:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if ("1".equals(sing_flag)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 300);
                }
                break;

            case 2101:
                String errorMessage = "提交失败";
                if (msg.obj != null) {
                    errorMessage = msg.obj.toString();
                }
                showToast(errorMessage);
                break;
            // Cancel succeeded: the server message, or a default, is shown when a body exists, and
            // the activity finishes in every case.
            case 2054:
                if (msg.obj != null) {
                    InfoResult cancelReservationResult = (InfoResult) msg.obj;
                    String successMessage = "取消成功";
                    if (!StringUtil.isNullOrEmpty(cancelReservationResult.getMessage())) {
                        successMessage = cancelReservationResult.getMessage();
                    }
                    showToast(successMessage);
                }
                finish();
                break;
            case 2055:
                String cancelErrorMessage = "取消失败";
                if (msg.obj != null) {
                    cancelErrorMessage = (String) msg.obj;
                }
                showToast(cancelErrorMessage);
                break;

            // Refund succeeded; same pattern as the cancel reply, always finishing.
            case 2118:
                if (msg.obj != null) {
                    InfoResult cancelsuccessResult = (InfoResult) msg.obj;
                    String successMessage = "取消预约并申请退款成功";
                    if (!StringUtil.isNullOrEmpty(cancelsuccessResult.getMessage())) {
                        successMessage = cancelsuccessResult.getMessage();
                    }
                    showToast(successMessage);
                }
                finish();
                break;
            case 2119:
                String cancelMessage = "取消预约并申请退款失败";
                if (msg.obj != null) {
                    cancelMessage = (String) msg.obj;
                }
                showToast(cancelMessage);
                break;
            // Details-with-payment reply; the payment panel is shown and the other three are
            // hidden.
            case 2112:
                ReservationDetailsWithPayInfo reservationDetailsWithPayInfo = (ReservationDetailsWithPayInfo) msg.obj;
                if (reservationDetailsWithPayInfo != null) {
                    ll_no_appoint_ment_view.setVisibility(View.GONE);
                    ll_next_appoint_ment_view.setVisibility(View.GONE);
                    appoint_ment_success_view.setVisibility(View.GONE);
                    pay_view.setVisibility(View.VISIBLE);
                    tv_info_point.setVisibility(View.GONE);
                    payName.setText(reservationDetailsWithPayInfo.getChild_name());
                    payCodeNumber.setText(reservationDetailsWithPayInfo.getChild_code());
                    payRegistedhospital.setText(reservationDetailsWithPayInfo.getStation_name());

                    tv_all_price.setText("￥" + reservationDetailsWithPayInfo.getVaccine_all_price());

                    tv_pay_status.setText(reservationDetailsWithPayInfo.getPay_status_desc());
                    // The payment number row appears only when a pay number exists.
                    if (!TextUtils.isEmpty(reservationDetailsWithPayInfo.getPay_no())) {
                        ll_pay_code_view.setVisibility(View.VISIBLE);
                        pay_code.setText(reservationDetailsWithPayInfo.getPay_no());
                    } else {
                        ll_pay_code_view.setVisibility(View.GONE);

                    }
                    pay_tv_appointment_no.setText(reservationDetailsWithPayInfo.getReservation_display_code());
                    if (TextUtils.isEmpty(reservationDetailsWithPayInfo.getReservation_display_code())) {
                        pay_ll_success_view.setVisibility(View.GONE);

                    } else {
                        pay_ll_success_view.setVisibility(View.VISIBLE);

                    }
                    // Status "1004" controls the reminder row here the same way as in case 2050.
                    if ("1004".equals(reservationDetailsWithPayInfo.getReservation_status())) {
                        pay_ll_remind_view.setVisibility(View.VISIBLE);

                        if (TextUtils.isEmpty(reservationDetailsWithPayInfo.getReservation_display_code())) {
                            pay_tv_info.setText("预约提醒：");
                            pay_tv_message.setText("请在预约时间段内到门诊！去接种门诊之前，请量好孩子的体温并做好记录。");
                        } else {
                            pay_tv_info.setText("签到提醒：");
                            pay_tv_message.setText("请在预约时间段内到门诊签到！去接种门诊之前，请量好孩子的体温并做好记录。");
                        }
                    } else {
                        pay_ll_remind_view.setVisibility(View.GONE);

                    }

                    payTime.setText(reservationDetailsWithPayInfo.getYydate() + " " + reservationDetailsWithPayInfo.getBegin_time() + "-" + reservationDetailsWithPayInfo.getEnd_time());

                    // Rows are rebuilt only when the list is non-null; see addVaccineListView for
                    // the empty case.
                    if (reservationDetailsWithPayInfo.getmVaccineInfolist() != null) {
                        addVaccineListView(reservationDetailsWithPayInfo.getmVaccineInfolist());

                    }
                    // If is_cancel_refund is "1" the refund button is shown; otherwise the button
                    // bar is hidden. The block after this may still show the bar again.
                    if ("1".equals(reservationDetailsWithPayInfo.getIs_cancel_refund())) {
                        btn_cancel_pay.setVisibility(View.VISIBLE);

                    } else {
                        ll_btn_view.setVisibility(View.GONE);

                    }

                    // The bar is visible if either cancel or go-pay is allowed; each button is
                    // enabled only for its own "1" flag. This overrides the hide above, so the
                    // order of the two blocks matters.
                    if ("1".equals(reservationDetailsWithPayInfo.getIs_cancel()) || "1".equals(reservationDetailsWithPayInfo.getIs_go_pay())) {
                        ll_btn_view.setVisibility(View.VISIBLE);
                        if ("1".equals(reservationDetailsWithPayInfo.getIs_cancel())) {
                            btn_cancel.setEnabled(true);
                        } else {
                            btn_cancel.setEnabled(false);
                        }

                        if ("1".equals(reservationDetailsWithPayInfo.getIs_go_pay())) {
                            btn_pay.setEnabled(true);

                        } else {
                            btn_pay.setEnabled(false);
                        }
                    } else {
                        ll_btn_view.setVisibility(View.GONE);

                    }


                }

                // Runs even when the body is null, in which case the panels keep their previous
                // state.
                onLoadingSuccess();
                break;
            // Both payment-detail failure and other load failures go through onLoadingFailure
            // instead of a toast.
            case 2113:
                String failureMessage;
                if (msg.obj != null) {
                    failureMessage = (String) msg.obj;
                } else {
                    failureMessage = "获取疫苗信息失败，请重试！";
                }
                onLoadingFailure(failureMessage);


                break;

        }

    }

    /**
     * 第一列，项目名称
     * 第二列，费用（元）
     */
    private void addVaccineListView(List<ReservationDetailsWithPayInfo.ReservationVaccineInfo> vaccineInfolist) {
        // A null or empty list returns before the container is cleared, so rows from an earlier
        // reply stay in place.
        if (vaccineInfolist == null || vaccineInfolist.size() <= 0)
            return;

        // Clears previous rows so that a repeated reply does not duplicate them.
        ll_vaccine_container_view.removeAllViews();


        // Each vaccine gets a row with its count in brackets when present, followed by one row for
        // each of its other costs, all in a single flat container.
        for (ReservationDetailsWithPayInfo.ReservationVaccineInfo reservationVaccineInfo : vaccineInfolist) {
            View itemVew = LayoutInflater.from(AppointMentActivity.this).inflate(R.layout.payment_common_layout_item, null);
            TextView name = (TextView) itemVew.findViewById(R.id.project_name);
            TextView price = (TextView) itemVew.findViewById(R.id.project_cost);

            if (!StringUtil.isNullOrEmpty(reservationVaccineInfo.getVaccine_count())) {
                name.setText(reservationVaccineInfo.getVaccine_name() + "(" + reservationVaccineInfo.getVaccine_count() + ")");
            } else {
                name.setText(reservationVaccineInfo.getVaccine_name());
            }
            price.setText("￥" + reservationVaccineInfo.getVaccine_price());

            ll_vaccine_container_view.addView(itemVew);


            List<ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost> otherCostList = reservationVaccineInfo.getOtherCostList();
            if (otherCostList != null) {
                for (ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost otherCost : otherCostList) {

                    View otherV = LayoutInflater.from(AppointMentActivity.this).inflate(R.layout.payment_common_layout_item, null);
                    TextView otherVName = (TextView) otherV.findViewById(R.id.project_name);
                    TextView otherVPrice = (TextView) otherV.findViewById(R.id.project_cost);

                    otherVName.setText(otherCost.getOther_cost_name());
                    otherVPrice.setText("￥" + otherCost.getOther_cost_price());
                    ll_vaccine_container_view.addView(otherV);
                }
            }


        }
    }

    /**
     * Single-argument consent callback: fetches consent text without touching isReservation; the
     * reply arrives as case 2034 or 2035.
     */
    @Override
    public void informedConsentOnclickListener(String vaccineCode) {
        showProgress("正在获取数据，请稍等！", true);
        vaccineLogic.getVaccineRemindInfo(vaccineCode);
    }

    /**
     * Builds the consent dialog, fills it from the last confirmed choice for this vaccine, and on
     * confirm records the choice and sends the approval. The reply, case 2100 or 2101, uses the
     * shared dialog field and sing_flag.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showVaccineRemindDialog(final VaccineInfo vaccineInfo) {
        dialog = new Dialog(AppointMentActivity.this, R.style.bottom_dialog);
        dialog.setContentView(R.layout.vaccine_detail);


        // Restores the saved choice; a vaccine never confirmed gives null, which leaves every
        // radio unchecked and makes confirm ask for a choice.
        sing_flag = map.get(vaccineInfo.getVaccine_code());

        TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
        TextView tvVaccineName = (TextView) dialog.findViewById(R.id.tv_vaccine_name);
        WebView webView = (WebView) dialog.findViewById(R.id.web_view);
        LinearLayout ll_bottom_view = (LinearLayout) dialog.findViewById(R.id.ll_bottom_view);

        ll_bottom_view.setVisibility(isReservation ? View.GONE : View.VISIBLE);
        RadioGroup rg_view = (RadioGroup) dialog.findViewById(R.id.rg_view);
        RadioButton rb_accept = (RadioButton) dialog.findViewById(R.id.rb_accept); //同意
        RadioButton rb_not_accept = (RadioButton) dialog.findViewById(R.id.rb_not_accept); //不同意
        RadioButton rb_reconsider = (RadioButton) dialog.findViewById(R.id.rb_reconsider); //再考虑一下


        if ("0".equals(sing_flag)) {
            rb_accept.setChecked(true);
        } else if ("1".equals(sing_flag)) {
            rb_not_accept.setChecked(true);
        } else if ("2".equals(sing_flag)) {
            rb_reconsider.setChecked(true);
        }

        // Only updates sing_flag; nothing is saved or sent until confirm is pressed.
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_accept:
                        sing_flag = "0";
                        break;
                    case R.id.rb_not_accept:
                        sing_flag = "1";

                        break;
                    case R.id.rb_reconsider:
                        sing_flag = "2";

                        break;
                }
            }
        });


        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //确认

                if (StringUtil.isNullOrEmpty(sing_flag)) {
                    showToast("请选择是否同意");
                    return;
                }

                // The choice is stored in the map before the request is sent, so it is kept even
                // if the approval fails.
                map.put(vaccineInfo.getVaccine_code(), sing_flag);
                showProgress("正在提交数据", true);
                vaccineLogic.approveVaccineRemind(vaccineInfo.getVaccine_code(), sing_flag);


            }
        });

        // The WebView is configured and loaded after show(); the consent body is loaded as HTML
        // text with UTF-8.
        dialog.show();
        webView.getSettings().setJavaScriptEnabled(true);
        tvVaccineName.setText("接种知情同意书");
        webView.loadData(vaccineInfo.getVaccine_remind(), "text/html; charset=UTF-8", null);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the app is no longer marked alive, the splash screen is started before this
        // activity closes.
        if (!AppDroid.getInstance().isAppAlive()) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Row detail tap: fetches the description by child-vaccine code; the reply arrives as case
     * 2032 or 2033.
     */
    @Override
    public void vaccineDetailOnclick(VaccineHistoryInfo historyInfo) {

        showProgress("正在获取数据，请稍等！", true);
        vaccineLogic.getVaccineDescInfo(historyInfo.getChild_vaccine_code());
    }

    /**
     * Uses a local dialog, separate from the consent dialog field, so case 2100 never dismisses
     * it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showVaccineDetailDialog(VaccineInfo vaccineInfo) {
        Dialog dialog = new Dialog(AppointMentActivity.this, R.style.bottom_dialog);
        dialog.setContentView(R.layout.vaccine_detail);
        TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
        TextView tvVaccineName = (TextView) dialog.findViewById(R.id.tv_vaccine_name);
        WebView webView = (WebView) dialog.findViewById(R.id.web_view);
        dialog.show();
        webView.getSettings().setJavaScriptEnabled(true);

        // A null reply falls back to a generic title and placeholder body.
        String vaccineName = "详情";
        String data = "暂无简介内容";
        if (vaccineInfo != null) {
            vaccineName = vaccineInfo.getVaccine_name();
            data = vaccineInfo.getVaccine_desc();
        }


        tvVaccineName.setText(vaccineName);
        webView.loadData(data, "text/html; charset=UTF-8", null);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * The two-argument consent callback records isReservation before the fetch, so the reply's
     * dialog shows or hides its bottom bar accordingly.
     */
    @Override
    public void informedConsentOnclickListener(String vaccineCode, boolean isReservation) {
        this.isReservation = isReservation;
        showProgress("正在获取数据，请稍等！", true);
        vaccineLogic.getVaccineRemindInfo(vaccineCode);
    }

    /**
     * Refund confirmation. Despite their view ids, the button labelled "确定" sends the refund and
     * the one labelled "取消" only closes the dialog.
     */
    private void showRefundview() {
        final Dialog dialog = new Dialog(AppointMentActivity.this, R.style.bottom_dialog);
        dialog.setContentView(R.layout.dialog_pay_layout);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tv_no_pay = (TextView) dialog.findViewById(R.id.tv_no_pay);
        TextView tv_pay = (TextView) dialog.findViewById(R.id.tv_pay);

        dialog.show();

        tv_title.setText("退款提示");
        tv_content.setText(getResources().getString(R.string.tip_back_pay_info));
        tv_no_pay.setText("确定");
        tv_pay.setText("取消");

        tv_no_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProgress("正在处理中");
                // Uses reservation_code from the latest status reply; the result arrives as case
                // 2118 or 2119.
                payMentLogic.refundReservation(reservation_code);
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
