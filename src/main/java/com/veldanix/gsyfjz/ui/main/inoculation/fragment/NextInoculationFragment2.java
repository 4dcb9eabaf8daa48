/*
 * Shows a child's next vaccination step and switches between three panels: an existing
 * appointment, a "no appointment" notice, or a grouped list of vaccines to pick from. onResume
 * clears the list and asks the host activity's vaccine logic for the child's vaccines, and
 * loadingSuccess then picks the panel from the type of object it gets. Checked rows live in the
 * adapter's checkedMap. checkVaccineInfo copies them into vaccineSelectInfosList, which
 * saveReservation and checkChildCanOrderSuccess read, so it must run before either of them. The
 * consent dialog stores a per-vaccine answer in map and sing_flag. The public Success and Failure
 * methods handle the results of the requests started here.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDetailInfo;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.logic.vaccine.model.NextVaccineInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentDescActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointTimeActivity;
import com.veldanix.gsyfjz.ui.appointment.PayCheckAppointMentActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.NewInoculationInfoActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.view.InformedConsentOnclickListener;
import com.veldanix.gsyfjz.ui.main.inoculation.view.NextInoculationAdapter2;
import com.veldanix.gsyfjz.ui.main.inoculation.view.VaccineDetailOnclickListener;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：疫苗历史 下一步
 */
public class NextInoculationFragment2
        extends BasicFragment
        implements InformedConsentOnclickListener, VaccineDetailOnclickListener
{

    /**
     * Host activity, cast from mActivity in onActivityCreated. Every request goes through its
     * mVaccineLogic or mAppointMentLogic together with its child_code, so this field is null until
     * then.
     */
    private NewInoculationInfoActivity    activity;
    private LinearLayout                  ll_next_appoint_ment_view;
    private LinearLayout                  ll_no_appoint_ment_view;
    private LinearLayout                  ll_remind_view;
    private Button                        btnNext;
    private LinearLayout                  ll_direct_payment_view;
    private Button                        btn_direct_payment;
    private TextView                      tv_check_appoint_ment_instruction;
    /**
     * Set only by the two-argument consent callback, where true hides the answer bar in the
     * consent dialog. The one-argument overload leaves it unchanged, so an earlier value carries
     * over.
     */
    private boolean                       isReservation;
    //疫苗列表
    private ListView                      nextListView;
    private NextInoculationAdapter2       nextAdapter;
    /**
     * Outer index is the group and inner index is the position within it, matching the indices of
     * the adapter's checkedMap. loadingSuccess replaces this reference with the list it receives.
     */
    private List<List<NextVaccineInfo>>   nextVaccineInfoList      = new ArrayList<>();
    /**
     * Rebuilt on each checkVaccineInfo call and null before the first one.
     */
    private List<NextVaccineInfo>         vaccineSelectInfosList;
    //疫苗描述弹窗
    private Dialog                        dialog;
    /**
     * Consent answer: "0" accept, "1" refuse, "2" reconsider, as set by the radio handler.
     * approveVaccineRemindSuccess reads it to decide whether to close the activity.
     */
    private String                        sing_flag;
    /**
     * Maps a vaccine code to the last answer submitted for it, so reopening that vaccine's dialog
     * preselects the answer. onResume does not clear it.
     */
    private Map<String, String>           map                      = new HashMap<>();

    // 预约成功
    private ScrollView                    appoint_ment_success_view;
    private LinearLayout                  ll_success_view;                ;
    private TextView                      tv_vaccine_date;
    private TextView                      tv_appointment_no;
    private TextView                      mName;
    private TextView                      mCodeNumber;
    private TextView                      mRegistedhospital, mInoculation, mTime;
    private Button                        btnCancel;
    /**
     * Holds the most recent appointment received by loadingSuccess; the cancel confirmation takes
     * its reservation code from here.
     */
    private AppointMentDetailInfo         appointMentDetailInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflate(inflater, container, R.layout.fragment_bacteria_history_next, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // The order matters: initViews finds nextListView, initValues needs it for the adapter,
        // and registerListener needs nextAdapter.
        super.onActivityCreated(savedInstanceState);
        activity = (NewInoculationInfoActivity) mActivity;
        initViews();
        initValues();
        registerListener();
    }

    private void initViews()
    {
        ll_next_appoint_ment_view = (LinearLayout) mView.findViewById(R.id.ll_next_appoint_ment_view);

        ll_remind_view = (LinearLayout) mView.findViewById(R.id.ll_remind_view);
        ll_success_view = (LinearLayout) mView.findViewById(R.id.ll_success_view);
        tv_vaccine_date = (TextView) mView.findViewById(R.id.tv_vaccine_date);

        btnNext = (Button) mView.findViewById(R.id.btn_next);
        ll_direct_payment_view = (LinearLayout) mView.findViewById(R.id.ll_direct_payment_view);
        btn_direct_payment = (Button) mView.findViewById(R.id.btn_direct_payment);
        tv_check_appoint_ment_instruction = (TextView) mView.findViewById(R.id.tv_check_appoint_ment_instruction);

        nextListView = (ListView) mView.findViewById(R.id.next_info_list);
        ll_no_appoint_ment_view = (LinearLayout) mView.findViewById(R.id.ll_no_appoint_ment_view);

        //预约成功
        appoint_ment_success_view = (ScrollView) mView.findViewById(R.id.appoint_ment_success_view);
        tv_appointment_no = (TextView) mView.findViewById(R.id.tv_appointment_no);

        mName = (TextView) mView.findViewById(R.id.appointment_name_text);
        mCodeNumber = (TextView) mView.findViewById(R.id.appointment_code_text);
        mRegistedhospital = (TextView) mView.findViewById(R.id.tv_appointment_registed_hospital);
        mInoculation = (TextView) mView.findViewById(R.id.appointment_inoculation_text);
        mTime = (TextView) mView.findViewById(R.id.appointment_time_text);
        // The success message is always hidden, leaving only the appointment details in the
        // success panel.
        mView.findViewById(R.id.tv_success_message).setVisibility(View.GONE);

        btnCancel = (Button) mView.findViewById(R.id.btn_cancel_appoint_ment);
    }

    private void initValues()
    {
        // The adapter starts with the initial empty list; once loadingSuccess swaps the field, it
        // has to pass the new list through setDataSource.
        nextAdapter = new NextInoculationAdapter2(mActivity, nextVaccineInfoList);
        nextListView.setAdapter(nextAdapter);
    }

    private void registerListener()
    {
        btnNext.setOnClickListener(this);
        btn_direct_payment.setOnClickListener(this);
        tv_check_appoint_ment_instruction.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        nextAdapter.setOnInformedConsentClickListener(this);
        nextAdapter.setDetailOnclickListener(this);
    }

    /**
     * Starts loading the vaccine list for the host's child_code; the result is handled by
     * loadingSuccess or loadingFailure.
     */
    public void checkChildHasVaccine()
    {
        activity.mVaccineLogic.getChildVaccineList(activity.child_code);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Emptying the list lets the next list result past the non-empty guard in loadingSuccess;
        // otherwise a reload would be ignored.
        nextVaccineInfoList.clear();
        checkChildHasVaccine();
    }

    //儿童疫苗下次接种历史 成功
    public void loadingSuccess(Object object)
    {
        // Dispatches on type: an appointment detail fills the success panel, null shows the
        // no-appointment view, and a List fills the vaccine list. Any other type changes no panel
        // but still reaches onLoadingSuccess.
        if (object != null && object instanceof AppointMentDetailInfo)
        {
            ll_no_appoint_ment_view.setVisibility(View.GONE);
            ll_next_appoint_ment_view.setVisibility(View.GONE);
            appoint_ment_success_view.setVisibility(View.VISIBLE);

            appointMentDetailInfo = (AppointMentDetailInfo) object;
            // Status "1001" hides the reminder; any other status shows it.
            if ("1001".equals(appointMentDetailInfo.getReservation_status()))
            {
                ll_remind_view.setVisibility(View.GONE);
            }
            else
            {
                ll_remind_view.setVisibility(View.VISIBLE);
            }
            tv_appointment_no.setText(appointMentDetailInfo.getReservation_display_code());
            // An empty display code hides both the success and reminder views, overriding the
            // choice made just above, so this check must stay after it.
            if (TextUtils.isEmpty(appointMentDetailInfo.getReservation_display_code()))
            {
                ll_success_view.setVisibility(View.GONE);
                ll_remind_view.setVisibility(View.GONE);
            }
            mName.setText(appointMentDetailInfo.getChild_name());
            mCodeNumber.setText(appointMentDetailInfo.getChild_code());
            mRegistedhospital.setText(appointMentDetailInfo.getStation_name());

            String vaccine_name = appointMentDetailInfo.getVaccine_name();
            if (vaccine_name != null)
            {
                // Puts one vaccine per line, for example "A,B" becomes "A\nB".
                vaccine_name = vaccine_name.replace(",", "\n").toString();
            }
            mInoculation.setText(vaccine_name);

            // Builds "date begin-end", for example D, B and E give "D B-E".
            mTime.setText(new StringBuilder().append(appointMentDetailInfo.getReservation_date()).append(" ").append(
                    appointMentDetailInfo.getReservation_begin_time()).append("-").append(appointMentDetailInfo.getReservation_end_time()).toString());
            // The cancel button appears only when is_allow_cancel is exactly "1".
            btnCancel.setVisibility("1".equals(appointMentDetailInfo.getIs_allow_cancel()) ? View.VISIBLE : View.GONE);
        }
        else if (object == null)
        {
            ll_no_appoint_ment_view.setVisibility(View.VISIBLE);
            ll_next_appoint_ment_view.setVisibility(View.GONE);
            appoint_ment_success_view.setVisibility(View.GONE);
        }
        else if (object != null && object instanceof List)
        {
            // A list that is already shown is kept, and this return also skips onLoadingSuccess;
            // only after onResume empties the list can new data replace it.
            if (nextVaccineInfoList != null && nextVaccineInfoList.size() > 0)
            {
                return;
            }

            // Unchecked cast; the code assumes every List result holds groups of NextVaccineInfo.
            List<List<NextVaccineInfo>> list = (List<List<NextVaccineInfo>>) object;
            nextVaccineInfoList = list;
            if (nextVaccineInfoList == null || nextVaccineInfoList.size() == 0)
            {
                ll_no_appoint_ment_view.setVisibility(View.VISIBLE);
                ll_next_appoint_ment_view.setVisibility(View.GONE);
                appoint_ment_success_view.setVisibility(View.GONE);
            }
            else
            {
                // 接种日期取第一组中第一个常规疫苗的时间
                for (NextVaccineInfo nextVaccineInfo : nextVaccineInfoList.get(0))
                {
                    if ("0".equals(nextVaccineInfo.getVaccine_type()))
                    {
                        tv_vaccine_date.setText(nextVaccineInfo.getVaccine_time());
                        break;
                    }
                }

                // Only the first item of the first group sets the button label; both branches
                // enable it, and onClick checks the same flag again. This assumes the first group
                // is not empty.
                if (nextVaccineInfoList.get(0).get(0).isIs_reservation())
                {
                    btnNext.setEnabled(true);
                    btnNext.setText("预约信息");
                }
                else
                {
                    btnNext.setEnabled(true);
                    btnNext.setText("下一步");
                }
                // is_direct_payment "0" hides payment, "1" shows it enabled and "2" shows it
                // disabled; any other value leaves the view as it was.
                if ("0".equals(nextVaccineInfoList.get(0).get(0).getIs_direct_payment()))
                {
                    ll_direct_payment_view.setVisibility(View.GONE);
                }
                else if ("1".equals(nextVaccineInfoList.get(0).get(0).getIs_direct_payment()))
                {
                    ll_direct_payment_view.setVisibility(View.VISIBLE);
                    btn_direct_payment.setEnabled(true);
                }
                else if ("2".equals(nextVaccineInfoList.get(0).get(0).getIs_direct_payment()))
                {
                    ll_direct_payment_view.setVisibility(View.VISIBLE);
                    btn_direct_payment.setEnabled(false);
                }

                // Needed because the field now points to a different list than the one the adapter
                // was built with.
                nextAdapter.setDataSource(nextVaccineInfoList);
                nextAdapter.notifyDataSetChanged();

                ll_no_appoint_ment_view.setVisibility(View.GONE);
                ll_next_appoint_ment_view.setVisibility(View.VISIBLE);
                appoint_ment_success_view.setVisibility(View.GONE);
            }
        }

        onLoadingSuccess();
    }

    public void loadingFailure()
    {
        // Shows the error with a retry prompt; a tap on the loading view is handled in onClick.
        onLoadingFailure("数据获取失败,请点击重试！");
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            // The retry goes through the appointment logic with the user's name, not through
            // checkChildHasVaccine, which uses the vaccine logic.
            case R.id.loading_view:
                //查看儿童是否有可接种疫苗
                activity.mAppointMentLogic.checkChildHasVaccine(AppDroid.getInstance().getUserInfo().getName(), activity.child_code);
                break;
            //直接缴费
            case R.id.btn_direct_payment:
                // Passing false skips the per-vaccine message checks, so the only requirement is
                // that something is selected.
                if (checkVaccineInfo(false))
                {
                    showPointDialog();
                }
                break;
            case R.id.btn_next:

                // The list is emptied in onResume while a reload runs, so a tap before the reload
                // finishes is ignored.
                if (nextVaccineInfoList.isEmpty())
                {
                    break;
                }
                // With a reservation, this opens the appointment page without checking the
                // selection. Otherwise it validates with the message checks and asks whether the
                // child can order; checkChildCanOrderSuccess continues from there.
                if (nextVaccineInfoList.get(0).get(0).isIs_reservation())
                {
                    Intent intent = new Intent(getActivity(), AppointMentActivity.class);
                    intent.putExtra("child_code", activity.child_code);
                    startActivity(intent);
                }
                else
                {
                    if (checkVaccineInfo(true))
                    {
                        showProgress("正在检查儿童信息", true);
                        activity.mVaccineLogic.checkChildCanOrder(activity.child_code);
                    }
                }
                break;
            case R.id.tv_check_appoint_ment_instruction:
                Intent checkIntent = new Intent(mActivity, AppointMentDescActivity.class);
                startActivity(checkIntent);
                break;
            case R.id.btn_cancel_appoint_ment:
                // Asks for confirmation before cancelling; the request itself is sent from the
                // dialog's yes button.
                showPointDialog("是否确定取消预约");
                break;
        }
    }

    private void showPointDialog()
    {
        // A child whose isdigital is "0" is submitted at once; any other value asks for
        // confirmation first.
        if ("0".equals(ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), activity.child_code).getIsdigital()))
        {
            saveReservation();
        }
        else
        {
            final Dialog pointDialog = new Dialog(activity, R.style.bottom_dialog);
            pointDialog.setContentView(R.layout.dialog_direct_payment_layout);

            TextView view = (TextView) pointDialog.findViewById(R.id.tv_error_title);
            TextView tvCancel = (TextView) pointDialog.findViewById(R.id.tv_cancel);
            TextView tvOk = (TextView) pointDialog.findViewById(R.id.tv_relogin);

            tvCancel.setText("取消");
            tvOk.setText("确认");
            tvCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    pointDialog.dismiss();
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    pointDialog.dismiss();
                    // Dismisses the dialog before submitting, so the progress indicator from
                    // saveReservation is not hidden behind it.
                    saveReservation();
                }
            });

            pointDialog.show();
        }
    }

    private void saveReservation()
    {
        String childCode = activity.child_code;
        // Falls back to the current child's code when the host has none.
        if (StringUtil.isNullOrEmpty(childCode))
        {
            childCode = AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code();
        }
        String station_code = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), childCode).getStation_code();
        StringBuilder stringBuilder = new StringBuilder();
        // Type "0" contributes its own code and type "1" its replacement code; other types are
        // skipped. For example, A of type "0" and B of type "1" with replacement R give "A,R,".
        for (NextVaccineInfo nextVaccineInfo : vaccineSelectInfosList)
        {
            if ("0".equals(nextVaccineInfo.getVaccine_type()))
            {
                stringBuilder.append(nextVaccineInfo.getVaccine_code() + ",");
            }
            else if ("1".equals(nextVaccineInfo.getVaccine_type()))
            {
                stringBuilder.append(nextVaccineInfo.getReplace_vaccine_code() + ",");
            }
        }
        // Removes the trailing comma, so "A,R," becomes "A,R". At least one code must have been
        // appended; on an empty builder, substring(0, -1) throws StringIndexOutOfBoundsException.
        String vaccine_code = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        showProgress("正在提交预约，请稍等", true);
        // The date is the text that loadingSuccess put into tv_vaccine_date; the two empty strings
        // and "1" are fixed arguments.
        activity.mAppointMentLogic.saveReservationDetails(childCode, station_code, vaccine_code, tv_vaccine_date.getText().toString(), "", "",
                "1");
    }

    private boolean checkVaccineInfo(boolean needCheckErrorMsg)
    {
        // A fresh list each time, so selections from an earlier call do not carry over.
        vaccineSelectInfosList = new ArrayList<>();
        // Adapter state: group index maps to position, which maps to whether that row is checked.
        SparseArray<SparseBooleanArray> map = nextAdapter.checkedMap;
        for (int i = 0; i < nextVaccineInfoList.size(); i++)
        {
            SparseBooleanArray subMap = map.get(i);
            if (subMap == null)
            {
                continue;
            }
            // Keys are read as positions 0 to size()-1, so this relies on the adapter storing an
            // entry for every position up to the last one in the group.
            for (int j = 0; j < subMap.size(); j++)
            {
                if (subMap.get(j))
                {
                    vaccineSelectInfosList.add(nextVaccineInfoList.get(i).get(j));
                }
            }
        }

        if (vaccineSelectInfosList.size() == 0)
        {
            showToast("请选择疫苗");
            return false;
        }

        // Only the first selected vaccine is checked: its msg first, then its replace_msg, and
        // whichever is non-empty is shown as the reason for refusing.
        if (needCheckErrorMsg && !StringUtil.isNullOrEmpty(vaccineSelectInfosList.get(0).getMsg()))
        {
            showToast(vaccineSelectInfosList.get(0).getMsg());
            return false;
        }
        if (needCheckErrorMsg && !StringUtil.isNullOrEmpty(vaccineSelectInfosList.get(0).getReplace_msg()))
        {
            showToast(vaccineSelectInfosList.get(0).getReplace_msg());
            return false;
        }
        return true;
    }

    private void showPointDialog(String title)
    {
        final Dialog pointDialog = new Dialog(getActivity(), R.style.bottom_dialog);
        pointDialog.setContentView(R.layout.dialog_forget_gesture_pwd_layout);

        TextView tv_error_title = (TextView) pointDialog.findViewById(R.id.tv_error_title);
        TextView tvCancel = (TextView) pointDialog.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) pointDialog.findViewById(R.id.tv_relogin);
        tv_error_title.setText(title);
        tvCancel.setText("否");
        tvOk.setText("是");
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pointDialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pointDialog.dismiss();
                showProgress("正在取消预约 ", true);
                // Cancels the appointment most recently shown by loadingSuccess.
                activity.mAppointMentLogic.cancelReservation(appointMentDetailInfo.getReservation_code());
            }
        });
        pointDialog.show();
    }

    /* 检查儿童是否可以接种
     *
     */
    public void checkChildCanOrderSuccess()
    {
        Intent intent = new Intent(mActivity, AppointTimeActivity.class);
        // The raw cast works because checkVaccineInfo always builds an ArrayList; the next page
        // reads it under the key "VaccineInfosList".
        intent.putParcelableArrayListExtra("VaccineInfosList", (ArrayList) vaccineSelectInfosList);
        startActivity(intent);
    }

    public void checkChildCanOrderFailure(Message msg)
    {
        String errorMessage = "信息验证失败";
        // Uses the server text when present and the generic message otherwise.
        if (msg.obj != null)
        {
            errorMessage = msg.obj.toString();
        }
        showToast(errorMessage);
    }

    /* 点击知情同意书获取疫苗数据
     */
    @Override
    public void informedConsentOnclickListener(String vaccineCode)
    {
        // Unlike the two-argument overload, this leaves isReservation as it was.
        showProgress("正在获取数据，请稍等！", true);
        activity.mVaccineLogic.getVaccineRemindInfo(vaccineCode);
    }

    /*疫苗接种提醒 成功
     */
    @SuppressLint("SetJavaScriptEnabled") public void showVaccineRemindDialog(final VaccineInfo vaccineInfo)
    {
        // Creates a new dialog on each call; the field keeps only the newest one, which
        // approveVaccineRemindSuccess later dismisses.
        dialog = new Dialog(mActivity, R.style.bottom_dialog);
        dialog.setContentView(R.layout.vaccine_detail);

        // Restores the earlier answer for this vaccine. With none, the result is null, no radio is
        // checked, and confirm asks for a choice.
        sing_flag = map.get(vaccineInfo.getVaccine_code());
        TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
        TextView tvVaccineName = (TextView) dialog.findViewById(R.id.tv_vaccine_name);
        WebView webView = (WebView) dialog.findViewById(R.id.web_view);
        LinearLayout ll_bottom_view = (LinearLayout) dialog.findViewById(R.id.ll_bottom_view);
        ll_bottom_view.setVisibility(isReservation ? View.GONE : View.VISIBLE);

        RadioGroup rg_view = (RadioGroup) dialog.findViewById(R.id.rg_view);
        RadioButton rb_accept = (RadioButton) dialog.findViewById(R.id.rb_accept);
        RadioButton rb_not_accept = (RadioButton) dialog.findViewById(R.id.rb_not_accept);
        RadioButton rb_reconsider = (RadioButton) dialog.findViewById(R.id.rb_reconsider);
        //疫苗通知接种事件
        if ("0".equals(sing_flag))
        {
            rb_accept.setChecked(true);
        }
        else if ("1".equals(sing_flag))
        {
            rb_not_accept.setChecked(true);
        }
        else if ("2".equals(sing_flag))
        {
            rb_reconsider.setChecked(true);
        }

        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.rb_accept: //同意接种
                        sing_flag = "0";
                        break;
                    case R.id.rb_not_accept: //拒绝接种
                        sing_flag = "1";
                        break;
                    case R.id.rb_reconsider: //重新考虑
                        sing_flag = "2";
                        break;
                }
            }
        });

        Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Blocks submission until an answer is chosen.
                if (StringUtil.isNullOrEmpty(sing_flag))
                {
                    showToast("请选择是否同意");
                    return;
                }
                // Records the answer before the request completes, so it is preselected next time
                // even if the submission fails.
                map.put(vaccineInfo.getVaccine_code(), sing_flag);
                showProgress("正在提交数据", true);
                activity.mVaccineLogic.approveVaccineRemind(vaccineInfo.getVaccine_code(), sing_flag);
            }
        });

        dialog.show();
        // JavaScript is turned on before the consent HTML from vaccine_remind is loaded into the
        // WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        tvVaccineName.setText("接种知情同意书");
        webView.loadData(vaccineInfo.getVaccine_remind(), "text/html; charset=UTF-8", null);
        tvClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /*疫苗接种提醒 提交 成功，选择不同意接种时关闭页面
     */
    public void approveVaccineRemindSuccess()
    {
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
        // Only a refusal ("1") closes the host activity, about 300 ms after the dialog is
        // dismissed.
        if ("1".equals(sing_flag))
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    activity.finish();
                }
            }, 300);
        }
    }

    public void approveVaccineRemindFailure(Message msg)
    {
        // Uses the server text when present and the generic message otherwise.
        String errorMessage = "提交失败";
        if (msg.obj != null)
        {
            errorMessage = msg.obj.toString();
        }
        showToast(errorMessage);
    }

    /**
     * 点击疫苗获取疫苗数据
     */
    @Override public void vaccineDetailOnclick(VaccineHistoryInfo historyInfo)
    {
        showProgress("正在获取数据，请稍等！", true);
        // The detail is fetched by the history item's child_vaccine_code.
        activity.mVaccineLogic.getVaccineDescInfo(historyInfo.getChild_vaccine_code());
    }

    /*预约页面调用 点击知情同意书获取疫苗数据
     */
    @Override public void informedConsentOnclickListener(String vaccineCode, boolean isReservation)
    {
        // Stored for the consent dialog to read when the vaccine data arrives.
        this.isReservation = isReservation;
        showProgress("正在获取数据，请稍等！", true);
        activity.mVaccineLogic.getVaccineRemindInfo(vaccineCode);
    }

    /*提交当前信息，获取预约编号及儿童信息
     */
    public void saveReservationSuccess(Message msg)
    {
        if (msg.obj != null)
        {
            // Assumes a non-null obj is an AppointMentInfo.
            AppointMentInfo appointMentInfo = (AppointMentInfo) msg.obj;
            // Uses the host's child_code directly, without the fallback that saveReservation
            // applies.
            ChildrenDBInfo childInfo = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), activity.child_code);
            // The payment page opens only when the order needs payment and the child's ispay is
            // "1"; every other case ends with a toast.
            if ("1".equals(appointMentInfo.getIs_need_pay()))
            {
                if ("1".equals(childInfo.getIspay()))
                {
                    Intent intent = new Intent(activity, PayCheckAppointMentActivity.class);
                    intent.putExtra("reservation_code", appointMentInfo.getReservation_code());
                    startActivity(intent);
                }
                else
                {
                    showToast("暂不支持支付，请返回重试");
                }
            }
            else
            {
                showToast("免费疫苗无须支付");
            }
        }
        else
        {
            showToast("提交订单信息失败，请重试！");
        }
    }

    public void saveReservationFailure(Message msg)
    {
        String message = "获取疫苗告知信息失败，请重试！";
        if (msg.obj != null)
        {
            // Assumes obj is a String; the code "1001" is replaced by the message about an
            // unfinished appointment.
            message = (String) msg.obj;
            if ("1001".equals(message))
            {
                message = "当前有未完成的预约，不能再预约！";
                showToast(message);
                return;
            }
        }
        showToast(message);
    }
}
