/*
 * Shows a child's vaccination information as three swipeable pages (vaccination history, next
 * vaccination, follow-up notices) under a row of tab labels, with a clickable message banner above
 * them. The two logic objects post their results as numbered messages to this activity's handler,
 * and handleStateMessage routes each result to the matching fragment or shows a toast. Tab clicks
 * and swipes both end in ViewPager.setCurrentItem, and onPageSelected then recolours the tabs and
 * asks the selected fragment to load. initValues uses mVaccineLogic, so it relies on initLogics
 * having already run.
 */
package com.veldanix.gsyfjz.ui.main.inoculation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDetailInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.logic.vaccine.logic.VaccineLogic;
import com.veldanix.gsyfjz.logic.vaccine.model.NextVaccineInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.fragment.FollowInoculationFragment;
import com.veldanix.gsyfjz.ui.main.inoculation.fragment.InoculationHistoryFragment;
import com.veldanix.gsyfjz.ui.main.inoculation.fragment.NextInoculationFragment;
import com.veldanix.gsyfjz.ui.main.inoculation.view.InoculationFragmentAdapter;
import com.veldanix.gsyfjz.ui.zxing.CaptureActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnPageChangeListener so that swipes reach onPageSelected. The tab labels and banner
 * register this activity as their click listener, which compiles only because BasicActivity
 * supplies the View.OnClickListener type.
 */
public class InoculationInfoActivity extends BasicActivity implements ViewPager.OnPageChangeListener {

    /**
     * 左侧 接种记录布局
     */
    private TextView tv_left_view;
    /**
     * Bar under the history label; only its background colour changes, blue when that tab is
     * selected and transparent otherwise.
     */
    private View left_view;

    /**
     * 中间 下次接种布局
     */
    private TextView tv_middle_view;
    /**
     * Bar under the next-vaccination label, coloured the same way by tabClick.
     */
    private View middle_view;

    /**
     * 右侧 随访通知布局
     */
    private TextView tv_right_view;
    /**
     * Bar under the follow-up label, coloured the same way by tabClick.
     */
    private View right_view;

    /**
     * 接种消息显示
     */
    private TextView tv_child_vaccine_message;

    /**
     * 接种历史
     */
    private final int TAB_INDEX_HISTORY = 0;

    /**
     * 下次接种
     */
    private final int TAB_INDEX_NEXT = 1;

    /**
     * 随访通知
     */
    private final int TAB_INDEX_FOLLOW = 2;

    /**
     * Pages are supplied by fragmentAdapter from fragmentList, so a page position equals a
     * TAB_INDEX value.
     */
    private ViewPager viewPager;
    private InoculationFragmentAdapter fragmentAdapter;
    /**
     * Selected page, kept in the range 0 to 2; it is written by onClick and onPageSelected and
     * read by tabClick.
     */
    private int mTabCurrentIndex = 0;

    /**
     * Each fragment is created once with the activity, and handleStateMessage calls these same
     * instances directly, so they must stay the ones held by the adapter.
     */
    private InoculationHistoryFragment historyFragment = new InoculationHistoryFragment();
    private NextInoculationFragment nextFragment = new NextInoculationFragment();
    private FollowInoculationFragment followFragment = new FollowInoculationFragment();

    /**
     * Insertion order in initValues fixes page positions: history 0, next 1, follow 2, matching
     * the TAB_INDEX constants.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Registered with this activity's handler in initLogics, so its results arrive in
     * handleStateMessage.
     */
    public VaccineLogic mVaccineLogic;

    /**
     * Also registered with the handler; its reservation-details request is issued from the 2064
     * case.
     */
    public AppointMentLogic mAppointMentLogic;

    /**
     * Creates both logic objects and attaches the handler, so a result posted before this would
     * not reach this activity.
     */
    @Override
    protected void initLogics() {
        mVaccineLogic = new VaccineLogic();
        mVaccineLogic.addHandler(getHandler());

        mAppointMentLogic = new AppointMentLogic();
        mAppointMentLogic.addHandler(getHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and views must exist before
        // initValues and registerListener use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoculation_info_layout);

        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        tv_child_vaccine_message = (TextView) findViewById(R.id.tv_child_vaccine_message);
        // The banner stays hidden until message 2022 brings a non-null VaccineInfo.
        tv_child_vaccine_message.setVisibility(View.GONE);

        tv_left_view = (TextView) findViewById(R.id.tv_left_view);
        left_view = findViewById(R.id.left_view);

        tv_middle_view = (TextView) findViewById(R.id.tv_middle_view);
        middle_view = findViewById(R.id.middle_view);

        tv_right_view = (TextView) findViewById(R.id.tv_right_view);
        right_view = findViewById(R.id.right_view);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initValues() {
        setTitleBar(true, "接种信息", false);


        fragmentList.add(historyFragment);
        fragmentList.add(nextFragment);
        fragmentList.add(followFragment);
        // The adapter receives the same list, so its page order is the list order.
        fragmentAdapter = new InoculationFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // A limit of 3 (the list size) keeps every page alive, so fragments are not destroyed when
        // swiped away and can still take the results routed to them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(mTabCurrentIndex, true);

        // Asks for the banner message of the current child; the answer comes back as message 2022
        // or 2023.
        mVaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "1");
    }

    private void registerListener() {
        // Listener is this activity, so all three labels are handled in onClick.
        tv_left_view.setOnClickListener(this);
        tv_middle_view.setOnClickListener(this);
        tv_right_view.setOnClickListener(this);

        // Swipes and the setCurrentItem calls in onClick both land in onPageSelected.
        viewPager.setOnPageChangeListener(this);

        // Banner clicks are handled in onClick using the VaccineInfo stored as the view's tag.
        tv_child_vaccine_message.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class; data is requested in initValues and on page
        // selection.
        super.onResume();
    }

    /**
     * Tab labels only set mTabCurrentIndex; the shared setCurrentItem at the end moves the pager,
     * and onPageSelected does the highlighting and loading. For example, tapping the right label
     * sets index 2, the pager moves to the follow page, and followFragment.requestData runs.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_left_view:
                mTabCurrentIndex = TAB_INDEX_HISTORY;
                break;
            case R.id.tv_middle_view:
                mTabCurrentIndex = TAB_INDEX_NEXT;
                break;
            case R.id.tv_right_view:
                mTabCurrentIndex = TAB_INDEX_FOLLOW;
                break;
            case R.id.tv_child_vaccine_message:
                // The tag is only set by message 2022, so a banner that has not yet received a
                // message does nothing but re-select the current page.
                if (tv_child_vaccine_message.getTag() != null) {
                    VaccineInfo vaccineMessage = (VaccineInfo) tv_child_vaccine_message.getTag();
                    if ("1002".equals(vaccineMessage.getVaccine_message_type())) {//扫码提醒
                        // Puts the reservation code in the app-wide AppDroid instance before
                        // opening the scanner, then finishes this screen.
                        AppDroid.getInstance().currentChildReservationCode = vaccineMessage.getReservation_code();

                        Intent scanCode = new Intent(this, CaptureActivity.class);
                        scanCode.putExtra("sweep_type", "1002");
                        startActivity(scanCode);
                        finish();
                    } else if ("1003".equals(vaccineMessage.getVaccine_message_type()) ||
                            "1004".equals(vaccineMessage.getVaccine_message_type())) {//确认提醒
                        // isbespeak "1" opens the appointment screen and returns so no pager move
                        // follows finish; "0" shows a toast and returns; any other value falls
                        // through to the final setCurrentItem.
                        if ("1".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) {
                            Intent intent = new Intent(this, AppointMentActivity.class);
                            startActivity(intent);
                            finish();
                            return;
                        }else if("0".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())){
                            showToast("所属接种点未开通服务");
                            return ;
                        }
                    }
                }
                // Banner types other than 1002, 1003 and 1004 reach here and just re-select the
                // current page.
                break;
        }

        // Selecting the page that is already shown does not change the page, so the tab fragment
        // is not asked to reload.
        viewPager.setCurrentItem(mTabCurrentIndex, true);
    }

    /**
     * Gives the selected tab blue text and a blue bar, resets the other two to black text and a
     * transparent bar, then starts loading on that tab's fragment. It runs on every page
     * selection, so coming back to a tab requests its data again; an index outside 0 to 2 changes
     * nothing.
     */
    private void tabClick() {
        if (mTabCurrentIndex == TAB_INDEX_HISTORY) {//接种历史
            tv_left_view.setTextColor(Color.parseColor("#3DB8E7"));
            left_view.setBackgroundColor(Color.parseColor("#4CBAE2"));
            tv_middle_view.setTextColor(getResources().getColor(R.color.black));
            middle_view.setBackgroundColor(getResources().getColor(R.color.transparent));
            tv_right_view.setTextColor(getResources().getColor(R.color.black));
            right_view.setBackgroundColor(getResources().getColor(R.color.transparent));
            historyFragment.requestData();
        } else if (mTabCurrentIndex == TAB_INDEX_NEXT) {//下次接种
            tv_left_view.setTextColor(getResources().getColor(R.color.black));
            left_view.setBackgroundColor(getResources().getColor(R.color.transparent));
            tv_middle_view.setTextColor(Color.parseColor("#3DB8E7"));
            middle_view.setBackgroundColor(Color.parseColor("#4CBAE2"));
            tv_right_view.setTextColor(getResources().getColor(R.color.black));
            right_view.setBackgroundColor(getResources().getColor(R.color.transparent));
            nextFragment.checkChildHasVaccine();
        } else if (mTabCurrentIndex == TAB_INDEX_FOLLOW) {//随访记录
            tv_left_view.setTextColor(getResources().getColor(R.color.black));
            left_view.setBackgroundColor(getResources().getColor(R.color.transparent));
            tv_middle_view.setTextColor(getResources().getColor(R.color.black));
            middle_view.setBackgroundColor(getResources().getColor(R.color.transparent));
            tv_right_view.setTextColor(Color.parseColor("#3DB8E7"));
            right_view.setBackgroundColor(Color.parseColor("#4CBAE2"));
            followFragment.requestData();
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case 2022://获取接种消息成功
                VaccineInfo vaccineInfo = (VaccineInfo) msg.obj;
                // A null result hides the banner; a non-null one shows its text and is stored as
                // the tag for onClick.
                if (vaccineInfo != null) {
                    tv_child_vaccine_message.setVisibility(View.VISIBLE);
                    tv_child_vaccine_message.setText(vaccineInfo.getVaccine_message());
                    tv_child_vaccine_message.setTag(vaccineInfo);
                } else {
                    tv_child_vaccine_message.setVisibility(View.GONE);
                }
                break;
            case 2023://获取接种消息失败
                // On failure the banner is shown without changing its text.
                tv_child_vaccine_message.setVisibility(View.VISIBLE);
                break;
            case 2024://获取接种记录成功
                List<VaccineHistoryInfo> vaccineHistoryInfos = null;
                // A null result is passed on to the fragment as a null list.
                if (msg.obj != null) {
                    vaccineHistoryInfos = (List<VaccineHistoryInfo>) msg.obj;
                }
                historyFragment.loadingSucess(vaccineHistoryInfos);
                break;
            case 2025://获取接种记录失败
                String hispromptMessage = "获取接种记录失败，请重试！";
                if (msg.obj != null) {
                    // Any non-null payload replaces the default error text through toString.
                    hispromptMessage = msg.obj.toString();
                }
                historyFragment.loadingFailure(hispromptMessage);
                break;
            case 2026://获取下次接种成功
                // The payload is passed on as it is, null included.
                List<List<NextVaccineInfo>> nextVaccineInfoList = (List<List<NextVaccineInfo>>) msg.obj;
                nextFragment.loadingSuccess(nextVaccineInfoList);
                break;
            case 2027:
            case 2051:
            // All three failure codes put the next-vaccination page into the same failure state.
            case 2065://下次接种数据加载失败
                nextFragment.loadingFailure();
                break;
            case 2032://获取疫苗详情成功
                VaccineInfo extraVaccineInfo = (VaccineInfo) msg.obj;
                historyFragment.showVaccineDetailDialog(extraVaccineInfo);
                break;
            case 2033://获取疫苗详情失败
                String promptMessage = "获取疫苗信息失败，请重试！";
                if (msg.obj != null) {
                    promptMessage = (String) msg.obj;
                }
                showToast(promptMessage);
                break;

            case 2034://获取疫苗提醒详情成功
                // A null payload is reported as a failure toast instead of opening the remind
                // dialog.
                if (msg.obj != null) {
                    VaccineInfo remindVaccineInfo = (VaccineInfo) msg.obj;
                    nextFragment.showVaccineRemindDialog(remindVaccineInfo);
                } else {
                    showToast("获取疫苗信息失败，请重试！");
                }
                break;

            case 2035://获取疫苗提醒详情失败
                String promptMessageError = "获取疫苗告知信息失败，请重试！";
                if (msg.obj != null) {
                    promptMessageError = (String) msg.obj;
                }
                showToast(promptMessageError);
                break;


            case 2050://获取预约详情
                AppointMentDetailInfo appointMentDetailInfo = (AppointMentDetailInfo) msg.obj;
                // The appointment details fill the next-vaccination page; a null payload is shown
                // as a load failure.
                if (appointMentDetailInfo != null) {
                    nextFragment.loadingSuccess(appointMentDetailInfo);
                } else {
                    nextFragment.loadingFailure();
                }
                break;
            case 2054://取消预约成功
                // The toast uses the server message when it is non-empty and otherwise "取消成功"; no
                // toast when the payload is null.
                if (msg.obj != null) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    String promptMessageCancelSuccess = "取消成功";
                    if (!StringUtil.isNullOrEmpty(infoResult.getMessage())) {
                        promptMessageCancelSuccess = infoResult.getMessage();
                    }
                    showToast(promptMessageCancelSuccess);
                }
                // After cancelling, the next page shows loading while the banner message and the
                // vaccine list are requested again.
                nextFragment.onLoading();
                mVaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "1");
                mVaccineLogic.getChildVaccineList(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
                break;
            case 2055://取消预约失败
                String promptMessageCancelFailure = "取消失败";
                if (msg.obj != null) {
                    promptMessageCancelFailure = (String) msg.obj;
                }
                showToast(promptMessageCancelFailure);
                break;

            case 2082://随访记录成功
                InfoResult followListInfo = (InfoResult) msg.obj;
                // The list travels in getExtraObj; when it is null the page shows the server
                // message or "暂无疫苗信息" as a failure.
                if (followListInfo.getExtraObj() != null) {
                    List<VaccineHistoryInfo> followVaccineHistoryInfos = (List<VaccineHistoryInfo>) followListInfo.getExtraObj();
                    followFragment.loadingSucess(followVaccineHistoryInfos);
                } else {
                    String promptMessageFollow = "暂无疫苗信息";
                    if (!StringUtil.isNullOrEmpty(followListInfo.getMessage())) {
                        promptMessageFollow = followListInfo.getMessage();
                    }
                    followFragment.loadingFailure(promptMessageFollow);
                }
                break;
            case 2083://随访记录失败
                String promptMessageFollowError = "获取疫苗信息失败，请重试！";
                if (msg.obj != null) {
                    promptMessageFollowError = (String) msg.obj;
                }
                followFragment.loadingFailure(promptMessageFollowError);
                break;
            case 2064://获取儿童预约状态成功
                if (msg.obj != null) {
                    ChildrenInfo childrenInfo = (ChildrenInfo) msg.obj;
                    if (childrenInfo != null) {
                        // is_has_vaccine "1" requests the reservation details by user name and
                        // reservation code; "0" requests the vaccine list; other values request
                        // nothing.
                        if (childrenInfo.getIs_has_vaccine().equals("1")) {
                            mAppointMentLogic.getReservationDetails(AppDroid.getInstance().getUserInfo().getName(), childrenInfo.getReservation_code());
                        } else if (childrenInfo.getIs_has_vaccine().equals("0")) {
                            mVaccineLogic.getChildVaccineList(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
                        }
                    }
                }
                break;
            case 2096://检查儿童可否预约成功
                if (nextFragment != null) {
                    nextFragment.checkChildCanOrderSuccess();
                }
                break;
            case 2097://检查儿童可否预约失败
                if (nextFragment != null) {
                    // The whole message is passed on so the fragment reads the failure details
                    // itself.
                    nextFragment.checkChildCanOrderFailure(msg);
                }
                break;

            case 2100://确认疫苗提醒成功
                nextFragment.approveVaccineRemindSuccess();
                break;
            case 2101://确认疫苗提醒失败
                // As in 2097, the fragment receives the full message.
                nextFragment.approveVaccineRemindFailure(msg);
                break;

        }
    }

    /**
     * Not used; only page selection matters here.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Not used; scroll progress does not affect the tabs.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The one place where the index, tab colours and fragment loading are synced, reached by both
     * swipes and tab clicks.
     */
    @Override
    public void onPageSelected(int position) {
        mTabCurrentIndex = position;
        tabClick();
    }

}
