/*
 * Shows three detail pages (info, program, process) in a swipeable pager under three tab labels,
 * each with an underline view. A label click and a swipe end in the same state: onClick sets
 * mTabCurrentIndex and moves the pager, then the pager's onPageSelected sets the index again and
 * calls tabClick. tabClick recolours the labels and asks the selected page's fragment to
 * requestData. onActivityCreated must run initViews before initValues and registerListener,
 * because both of those read the view fields it fills.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.fragment;

import android.graphics.Color;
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
import com.veldanix.gsyfjz.ui.inoculationpoint.view.ViewPagerCompat;
import com.veldanix.gsyfjz.ui.main.fragment.detailfragment.InfoFragment;
import com.veldanix.gsyfjz.ui.main.fragment.detailfragment.ProcessFragment;
import com.veldanix.gsyfjz.ui.main.fragment.detailfragment.ProgramFragment;
import com.veldanix.gsyfjz.ui.main.view.OutpatientFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class InoculationDetailFragment extends BasicFragment implements ViewPager.OnPageChangeListener{

    public static final String TAG = "InoculationDetailFragment";
    /**
     * These are pager positions. They hold only because initValues fills fragmentList in info,
     * program, process order, and tabClick tests the same numbers 0, 1 and 2.
     */
    private final int TAB_INDEX_INFO = 0;
    private final int TAB_INDEX_PROGRAM = 1;
    private final int TAB_INDEX_PROCESS = 2;
    private TextView tv_left_view ;
    private View left_view ;
    private TextView tv_middle_view ;
    private View middle_view ;
    private TextView tv_right_view ;
    private View right_view ;
    private ViewPagerCompat viewPager;

    /**
     * Index of the selected tab, shared by the click path and the swipe path. Its starting value 0
     * is also the page that initValues opens on.
     */
    public int mTabCurrentIndex = 0;

    /**
     * The child pages are created with this fragment. The same instances are placed in the pager
     * and called directly by tabClick and onHiddenChanged.
     */
    public InfoFragment infoFragment = new InfoFragment();
    public ProgramFragment programFragment = new ProgramFragment();
    public ProcessFragment processFragment = new ProcessFragment();
    private OutpatientFragmentAdapter fragmentAdapter;

    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflate(inflater, container, R.layout.fragment_inoculation_detail_layout, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initValues();
        registerListener();
    }

    private void initViews() {
        tv_left_view = (TextView) mView.findViewById(R.id.tv_left_view);
        left_view = mView.findViewById(R.id.left_view);
        tv_middle_view = (TextView) mView.findViewById(R.id.tv_middle_view);
        middle_view = mView.findViewById(R.id.middle_view);
        tv_right_view = (TextView) mView.findViewById(R.id.tv_right_view);
        right_view = mView.findViewById(R.id.right_view);
        viewPager = (ViewPagerCompat) mView.findViewById(R.id.view_pager);
    }

    private void initValues() {
        setTitleBar(false, "门诊详情", false);

        fragmentList.add(infoFragment);
        fragmentList.add(programFragment);
        fragmentList.add(processFragment);
        fragmentAdapter = new OutpatientFragmentAdapter(this, fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // A limit equal to the page count (3) keeps every other page alive, so no child fragment
        // is torn down while swiping between tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(mTabCurrentIndex,true);
        // The page listener is attached only later, in registerListener, so this first selection
        // never reaches onPageSelected. That is why the tab-0 colours are set here by hand,
        // matching the first branch of tabClick.
        tv_left_view.setTextColor( Color.parseColor("#3DB8E7")) ;
        left_view.setBackgroundColor(Color.parseColor("#4CBAE2")) ;

        tv_middle_view.setTextColor(getResources().getColor(R.color.black)) ;
        middle_view.setBackgroundColor(getResources().getColor(R.color.transparent)) ;

        tv_right_view.setTextColor(getResources().getColor(R.color.black)) ;
        right_view.setBackgroundColor(getResources().getColor(R.color.transparent)) ;
    }

    private void registerListener() {
        tv_left_view.setOnClickListener(this) ;
        tv_middle_view.setOnClickListener(this) ;
        tv_right_view.setOnClickListener(this) ;

        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Hides titleLay, the title bar field inherited from BasicFragment. Nothing in this fragment
     * calls it.
     */
    public void setTitleBarGone(){
        titleLay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The middle label maps to program (1) and the right label to process (2). An id with no
        // case leaves the index unchanged, and the pager is still moved to it.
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
            default:
                break;
        }
        // This only moves the pager. Recolouring and the data request happen when the pager
        // reports the new page through onPageSelected.
        viewPager.setCurrentItem(mTabCurrentIndex,true);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        mTabCurrentIndex = position;
        tabClick();
    }

    /**
     * Highlights the selected tab with the two fixed colours and resets the other two to black
     * text and a transparent underline. It then calls requestData on that tab's fragment, so every
     * tab switch reloads that page. An index outside 0 to 2 matches no branch and changes nothing.
     */
    private void tabClick(){
        if(mTabCurrentIndex == 0){
            tv_left_view.setTextColor( Color.parseColor("#3DB8E7")) ;
            left_view.setBackgroundColor(Color.parseColor("#4CBAE2")) ;

            tv_middle_view.setTextColor(getResources().getColor(R.color.black)) ;
            middle_view.setBackgroundColor(getResources().getColor(R.color.transparent)) ;

            tv_right_view.setTextColor(getResources().getColor(R.color.black)) ;
            right_view.setBackgroundColor(getResources().getColor(R.color.transparent)) ;
            infoFragment.requestData();
        }else if(mTabCurrentIndex == 1){
            tv_left_view.setTextColor(getResources().getColor(R.color.black)) ;
            left_view.setBackgroundColor(getResources().getColor(R.color.transparent)) ;

            tv_middle_view.setTextColor(Color.parseColor("#3DB8E7")) ;
            middle_view.setBackgroundColor(Color.parseColor("#4CBAE2")) ;

            tv_right_view.setTextColor(getResources().getColor(R.color.black)) ;
            right_view.setBackgroundColor(getResources().getColor(R.color.transparent)) ;
            programFragment.requestData();
        }else if(mTabCurrentIndex == 2){
            tv_left_view.setTextColor(getResources().getColor(R.color.black)) ;
            left_view.setBackgroundColor(getResources().getColor(R.color.transparent)) ;

            tv_middle_view.setTextColor(getResources().getColor(R.color.black)) ;
            middle_view.setBackgroundColor(getResources().getColor(R.color.transparent)) ;

            tv_right_view.setTextColor(Color.parseColor("#3DB8E7")) ;
            right_view.setBackgroundColor(Color.parseColor("#4CBAE2")) ;
            processFragment.requestData();
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            infoFragment.requestData();
        }
    }
}
