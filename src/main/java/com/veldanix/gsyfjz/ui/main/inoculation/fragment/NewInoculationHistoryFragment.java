/*
 * Hosts two tabs, each an InoculationHistoryFragment page in a ViewPager, and loads history type
 * "1001" for the left tab and "1002" for the right. A tap on a header label and a swipe both end
 * in onPageSelected. That method records the index and calls tabClick, which restyles both headers
 * and calls the matching page's requestData with the activity's child_code. Page fragments are
 * created with this fragment, and both are kept alive offscreen. showVaccineDetailDialog opens the
 * same HTML detail dialog as the page fragments.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.main.inoculation.InoculationInfoActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.NewInoculationInfoActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.view.VaccineDetailOnclickListener;
import com.veldanix.gsyfjz.ui.main.view.OutpatientFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewInoculationHistoryFragment extends BasicFragment implements VaccineDetailOnclickListener, ViewPager.OnPageChangeListener {

    private NewInoculationInfoActivity activity;

    /**
     * History type codes passed to the pages: the left tab asks for 1001 and the right tab for
     * 1002.
     */
    public static final String REQUEST_HISTORY_TYPE_1 = "1001";
    public static final String REQUEST_HISTORY_TYPE_2 = "1002";

    private TextView tv_left_view;

    private View left_view;

    private TextView tv_right_view;

    private View right_view;

    private ViewPager viewPager;

    /**
     * Page indexes of the left and right tabs. mTabCurrentIndex holds the selected one and starts
     * on the left.
     */
    private final int TAB_INDEX_DISTANCE = 0;

    private final int TAB_INDEX_AREA = 1;

    private int mTabCurrentIndex = TAB_INDEX_DISTANCE;

    /**
     * The two pages, created once with this fragment. tabClick calls into them directly, so they
     * must be the same instances placed in fragmentList.
     */
    public InoculationHistoryFragment historyFirstFragment = new InoculationHistoryFragment();

    public InoculationHistoryFragment historyScendFragment = new InoculationHistoryFragment();

    private OutpatientFragmentAdapter fragmentAdapter;

    private List<Fragment> fragmentList = new ArrayList<>();

    public NewInoculationHistoryFragment() {
    }

    /**
     * 创建Fragment中的View
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_inoculation_history_layout, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 设置View容器
        initViews();

        // 初始化Value
        initValues();

        // 事件注册
        registerListener();
    }

    /**
     * 设置View/容器
     */
    private void initViews() {

        tv_left_view = (TextView) mView.findViewById(R.id.tv_left_view);
        left_view = mView.findViewById(R.id.left_view);
        tv_right_view = (TextView) mView.findViewById(R.id.tv_right_view);
        right_view = mView.findViewById(R.id.right_view);

        viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
    }

    /**
     * 初始化Value
     */
    private void initValues() {
        activity = ((NewInoculationInfoActivity) mActivity);

        //HISTORY列表
        fragmentList.add(historyFirstFragment);
        fragmentList.add(historyScendFragment);
        fragmentAdapter = new OutpatientFragmentAdapter(NewInoculationHistoryFragment.this, fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // An offscreen limit equal to the page count, here 2, keeps both page fragments alive, so
        // their loaded lists survive tab switches.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // The page-change listener is registered only later in registerListener, so tabClick does
        // not run for this first page. The left header is therefore styled by hand below, and the
        // left page loads through its own initValues.
        viewPager.setCurrentItem(mTabCurrentIndex, true);

        tv_left_view.setTextColor(Color.parseColor("#3DB8E7"));
        left_view.setBackgroundColor(Color.parseColor("#4CBAE2"));

        tv_right_view.setTextColor(getResources().getColor(R.color.black));
        right_view.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 注册事件监听
     */
    private void registerListener() {
        tv_left_view.setOnClickListener(this);
        tv_right_view.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 请求连接数据
     */
    public void requestData() {

    }

    /**
     * 点击事件监听生效
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int integer = v.getId();
        // Header taps only set the index. The resulting page change reaches onPageSelected, which
        // restyles the headers and triggers the request.
        switch (integer) {
            case R.id.tv_left_view:
                mTabCurrentIndex = TAB_INDEX_DISTANCE;
                break;
            case R.id.tv_right_view:
                mTabCurrentIndex = TAB_INDEX_AREA;
                break;
        }
        viewPager.setCurrentItem(mTabCurrentIndex, true);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and header taps both arrive here, keeping mTabCurrentIndex in step with the
        // visible page.
        mTabCurrentIndex = position;
        tabClick();
    }

    /**
     * 切换标签样式，并请求当前标签对应类型的接种记录
     */
    private void tabClick() {
        if (mTabCurrentIndex == TAB_INDEX_DISTANCE) {
            tv_left_view.setTextColor(Color.parseColor("#3DB8E7"));
            left_view.setBackgroundColor(Color.parseColor("#4CBAE2"));

            tv_right_view.setTextColor(getResources().getColor(R.color.black));
            right_view.setBackgroundColor(getResources().getColor(R.color.transparent));

            // The left page fetches only while its list is empty, so after its first load this
            // call only records the type for its retry.
            historyFirstFragment.requestData(activity.child_code, REQUEST_HISTORY_TYPE_1);
        } else if (mTabCurrentIndex == TAB_INDEX_AREA) {
            tv_left_view.setTextColor(getResources().getColor(R.color.black));
            left_view.setBackgroundColor(getResources().getColor(R.color.transparent));

            tv_right_view.setTextColor(Color.parseColor("#3DB8E7"));
            right_view.setBackgroundColor(Color.parseColor("#4CBAE2"));

            // The right page already asked for type 1001 in its own initValues. If that returned
            // records, this call stores 1002 for its retry but fetches nothing new.
            historyScendFragment.requestData(activity.child_code, REQUEST_HISTORY_TYPE_2);
        }
    }

    /**
     * 数据加载成功
     */
    public void loadingSucess(List<VaccineHistoryInfo> historyInfoList) {

    }

    /**
     * 数据加载失败
     */
    public void loadingFailure(String message) {
        onLoadingFailure(message);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showVaccineDetailDialog(VaccineInfo vaccineInfo) {
        final Dialog dialog = new Dialog(mActivity, R.style.bottom_dialog);
        dialog.setContentView(R.layout.vaccine_detail);
        //初始化控件
        TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
        TextView tvVaccineName = (TextView) dialog.findViewById(R.id.tv_vaccine_name);
        WebView webView = (WebView) dialog.findViewById(R.id.web_view);
        dialog.show();
        // Same dialog as in InoculationHistoryFragment: a title and an HTML description rendered
        // with JavaScript enabled, with generic texts when vaccineInfo is null.
        webView.getSettings().setJavaScriptEnabled(true);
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

    @Override
    public void vaccineDetailOnclick(VaccineHistoryInfo historyInfo) {
        // The progress indicator is shown before the request. The request reaches mVaccineLogic by
        // casting the host to InoculationInfoActivity, not through the activity field.
        showProgress("正在获取数据，请稍等！", true);
        ((InoculationInfoActivity) mActivity).mVaccineLogic.getVaccineDescInfo(historyInfo.getChild_vaccine_code());
    }
}
