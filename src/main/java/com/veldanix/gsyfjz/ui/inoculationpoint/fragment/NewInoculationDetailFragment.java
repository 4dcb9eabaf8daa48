/*
 * Hosts three child fragments in a swipeable pager under a header of three text-view tabs, and
 * sets the middle tab's label from a city name looked up in the local city database. Tab clicks
 * and swipes both funnel into mTabCurrentIndex: a click moves the pager, the pager's page-selected
 * callback stores the index and calls tabClick, and tabClick restyles the tabs and asks the page
 * now shown to load its data. Setup in onActivityCreated must build views first, then the adapter
 * and title, then the listeners.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.view.ViewPagerCompat;
import com.veldanix.gsyfjz.ui.main.fragment.NewInoculationPointFragment;
import com.veldanix.gsyfjz.ui.main.fragment.detailfragment.InfoFragment;
import com.veldanix.gsyfjz.ui.main.fragment.detailfragment.ProgramFragment;
import com.veldanix.gsyfjz.ui.main.view.OutpatientFragmentAdapter;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewInoculationDetailFragment extends BasicFragment implements  ViewPager.OnPageChangeListener {
    /**
     * Positions in fragmentList: index 1 holds mInoculationPointFragment and index 2 holds
     * programFragment, so TAB_INDEX_PROGRAM shows the former and TAB_INDEX_PROCESS the latter.
     */
    private final int TAB_INDEX_INFO = 0;
    private final int TAB_INDEX_PROGRAM = 1;
    private final int TAB_INDEX_PROCESS = 2;
    /**
     * Current page, written by onClick and onPageSelected and read by tabClick; it starts at 0, so
     * the pager opens on infoFragment.
     */
    public int mTabCurrentIndex = 0;
    public TextView tv_middle_view;
    private TextView tv_left_view, tv_right_view;
    private CityInfo cityInfo;
    public static final String TAG = "InoculationDetailFragment";
    private ViewPagerCompat viewPager;
    private OutpatientFragmentAdapter fragmentAdapter;
    /**
     * Built together with this fragment rather than in initValues, so tabClick and onHiddenChanged
     * can call requestData on them directly; they are also the pager's pages.
     */
    public InfoFragment infoFragment = new InfoFragment();
    public ProgramFragment programFragment = new ProgramFragment();
    public NewInoculationPointFragment mInoculationPointFragment = new NewInoculationPointFragment();

    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public NewInoculationDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.fragment_department_layout,
                this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews fills the view fields that initValues and registerListener dereference, so
        // this order must hold.
        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        tv_left_view = (TextView) mView.findViewById(R.id.tv_left_view);
        tv_middle_view = (TextView) mView.findViewById(R.id.tv_middle_view);
        tv_right_view = (TextView) mView.findViewById(R.id.tv_right_view);
        viewPager = (ViewPagerCompat) mView.findViewById(R.id.view_pager);
    }

    private void initValues() {
        fragmentList.add(infoFragment);
        fragmentList.add(mInoculationPointFragment);
        fragmentList.add(programFragment);
        fragmentAdapter = new OutpatientFragmentAdapter(this, fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // The limit equals the page count, 3, so the pager is asked to keep the other pages
        // attached instead of recreating them when they scroll off.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(mTabCurrentIndex, true);
        // Fixed city code; the title is set only when a matching row exists and has a non-empty
        // name, otherwise the layout's own middle text stays.
        String cityCode = "330105000000";
        if (SharedPreferencesDBUtil.getInstance() != null) {
            if (!StringUtil.isNullOrEmpty(cityCode)) {
                cityInfo = CityDBHelper.getInstance().query(cityCode);
                if (cityInfo != null && !StringUtil.isNullOrEmpty(cityInfo.getCityName())) {
                    // Strip a trailing "市" from the city name before appending "门诊"
                    if(cityInfo.getCityName().length() > 2 && cityInfo.getCityName().endsWith("市")){
                        String name = cityInfo.getCityName().substring(0,cityInfo.getCityName().indexOf("市"));
                        tv_middle_view.setText(name + "门诊");
                    }else {
                        tv_middle_view.setText(cityInfo.getCityName() + "门诊");
                    }
                }
            }
        }
    }

    private void registerListener() {
        tv_left_view.setOnClickListener(this);
        tv_middle_view.setOnClickListener(this);
        tv_right_view.setOnClickListener(this);
        // onPageSelected is the only caller of tabClick, so tab clicks restyle tabs and load data
        // only through this pager callback.
        viewPager.setOnPageChangeListener(this);
    }

    public void setTitleBarGone() {
        titleLay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left_view:
                mTabCurrentIndex = TAB_INDEX_INFO;
                break;
            case R.id.tv_right_view:
                mTabCurrentIndex = TAB_INDEX_PROCESS;
                break;
            case R.id.tv_middle_view:
                mTabCurrentIndex = TAB_INDEX_PROGRAM;
                break;
        }
        // Moving the pager lets onPageSelected run tabClick; the click handler itself does no
        // styling or loading, and an unmatched id just re-selects the current index.
        viewPager.setCurrentItem(mTabCurrentIndex, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and programmatic moves both land here, keeping mTabCurrentIndex in step with the
        // visible page.
        mTabCurrentIndex = position;
        tabClick();
    }

    @SuppressLint("NewApi")
    private void tabClick() {
        // Exactly one tab gets its enable drawable and blue text while the other two get disable
        // drawables and white text, then only the visible page reloads; an index outside 0 to 2
        // changes nothing.
        if (mTabCurrentIndex == TAB_INDEX_INFO) {
            tv_left_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_enable));
            tv_left_view.setTextColor(getResources().getColor(R.color.blue));
            tv_right_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_disable));
            tv_right_view.setTextColor(getResources().getColor(R.color.white));
            tv_middle_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_middle_disable));
            tv_middle_view.setTextColor(getResources().getColor(R.color.white));
            infoFragment.requestData();

        } else if (mTabCurrentIndex == TAB_INDEX_PROGRAM) {
            tv_left_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_disable));
            tv_left_view.setTextColor(getResources().getColor(R.color.white));
            tv_middle_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_middle_enable));
            tv_middle_view.setTextColor(getResources().getColor(R.color.blue));
            tv_right_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_disable));
            tv_right_view.setTextColor(getResources().getColor(R.color.white));
            // The middle page's loading goes through its distanceFragment field.
            mInoculationPointFragment.distanceFragment.requestData();
        } else if (mTabCurrentIndex == TAB_INDEX_PROCESS) {
            tv_left_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_disable));
            tv_left_view.setTextColor(getResources().getColor(R.color.white));
            tv_middle_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_middle_disable));
            tv_middle_view.setTextColor(getResources().getColor(R.color.white));
            tv_right_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_enable));
            tv_right_view.setTextColor(getResources().getColor(R.color.blue));
            programFragment.requestData();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible again it reloads infoFragment whatever page is selected, and leaves
        // the tab styling as it was.
        if(!hidden){
            infoFragment.requestData();
        }
    }
}
