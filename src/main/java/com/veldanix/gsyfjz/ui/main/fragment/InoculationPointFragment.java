/*
 * Hosts a two-page ViewPager, with the distance page at index 0 and the area page at index 1,
 * switched by tapping the left or right tab label or by swiping. Both paths end in onPageSelected,
 * which stores the index in mTabCurrentIndex and calls tabClick to restyle the labels, ask that
 * page's fragment to reload and show or hide the outpatient service link. onActivityCreated finds
 * views, builds the pager and only then attaches listeners. Showing the fragment again after it
 * was hidden reloads only the distance page.
 */
package com.veldanix.gsyfjz.ui.main.fragment;

import android.content.Intent;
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
import com.veldanix.gsyfjz.ui.inoculationpoint.OutpatientServiceDescriptionActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.fragment.AreaFragment;
import com.veldanix.gsyfjz.ui.inoculationpoint.fragment.DistanceFragment;
import com.veldanix.gsyfjz.ui.main.view.OutpatientFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a pager with two pages, the distance and area fragments, under two tab labels. The selected label
 * takes the highlight colours, and the digital outpatient link is visible only on the distance
 * tab.
 */
public class InoculationPointFragment extends BasicFragment implements ViewPager.OnPageChangeListener {

	public static final String TAG = "InoculationPointFragment";

	/**
	 * Pager positions; they match the order in which initValues adds the two fragments to
	 * fragmentList.
	 */
	private final int TAB_INDEX_DISTANCE = 0;
	private final int TAB_INDEX_AREA = 1;
	/**
	 * Last selected page, written by onClick and onPageSelected and read by tabClick and
	 * onHiddenChanged; it starts on the distance page.
	 */
	private int mTabCurrentIndex = TAB_INDEX_DISTANCE;
	/*************			UI 			*************/
	private TextView tv_left_view;
	private View left_view;
	private TextView tv_right_view;
	private View right_view;
	private ViewPager viewPager;
	private TextView tv_digital_outpatient_service;//数字化门诊

	/*************			Adapter			*************/
	private OutpatientFragmentAdapter fragmentAdapter;
	/**
	 * Created along with this fragment and handed to the adapter through fragmentList, so the
	 * requestData calls below go to these same objects.
	 */
	public  DistanceFragment distanceFragment = new DistanceFragment();
	public AreaFragment areaFragment = new AreaFragment();
	private List<Fragment> fragmentList = new ArrayList<>();

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_inoculation_point_layout, this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views must be found before initValues uses them, and the page listener is
		// attached last, so the first setCurrentItem does not reach onPageSelected.
		initViews();
		initValues();
		registerListener();
	}


	private void initViews() {
		tv_left_view = (TextView) mView.findViewById(R.id.tv_left_view);
		left_view = mView.findViewById(R.id.left_view);
		tv_right_view = (TextView) mView.findViewById(R.id.tv_right_view);
		right_view = mView.findViewById(R.id.right_view);
		viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
		tv_digital_outpatient_service = (TextView) mView.findViewById(R.id.tv_digital_outpatient_service);
	}

	private void initValues() {
		setTitleBar(false,"接种门诊",false);
		fragmentList.add(distanceFragment);
		fragmentList.add(areaFragment);
		fragmentAdapter = new OutpatientFragmentAdapter(this, fragmentList);
		viewPager.setAdapter(fragmentAdapter);
		// The limit equals the page count (2), so the page that is not shown is not dropped
		// off-screen.
		viewPager.setOffscreenPageLimit(fragmentList.size());
		viewPager.setCurrentItem(mTabCurrentIndex,true);

		// The distance label is coloured as selected by hand here, because tabClick does not run
		// for the first page while no page listener is attached yet.
		tv_left_view.setTextColor(Color.parseColor("#3DB8E7"));
		left_view.setBackgroundColor(Color.parseColor("#4CBAE2"));
		tv_right_view.setTextColor(getResources().getColor(R.color.black));
		right_view.setBackgroundColor(getResources().getColor(R.color.transparent));


	}

	private void registerListener() {
		tv_left_view.setOnClickListener(this);
		tv_right_view.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		tv_digital_outpatient_service.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_left_view:
				mTabCurrentIndex = TAB_INDEX_DISTANCE;
				break;
			case R.id.tv_right_view:
				mTabCurrentIndex = TAB_INDEX_AREA;
				break;
			// Opens the outpatient service description. mTabCurrentIndex stays unchanged, so the
			// setCurrentItem below targets the page that is already shown.
			case R.id.tv_digital_outpatient_service:
				Intent intent = new Intent(mActivity, OutpatientServiceDescriptionActivity.class);
				startActivity(intent);
				break;
			default:
				break;

		}
		// Runs after every click; the highlight and the data reload then come from onPageSelected,
		// not from this method.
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
		// Reached by swipes and by the setCurrentItem in onClick; the index must be stored before
		// tabClick reads it.
		mTabCurrentIndex = position;
		tabClick();
	}

	/**
	 * Only indices 0 and 1 are handled; any other position leaves the labels, the data and the
	 * link as they were.
	 */
	private void tabClick() {
		if (mTabCurrentIndex == TAB_INDEX_DISTANCE) {
			tv_left_view.setTextColor(Color.parseColor("#3DB8E7"));
			left_view.setBackgroundColor(Color.parseColor("#4CBAE2"));
			tv_right_view.setTextColor(getResources().getColor(R.color.black));
			right_view.setBackgroundColor(getResources().getColor(R.color.transparent));
			distanceFragment.requestData();
			tv_digital_outpatient_service.setVisibility(View.VISIBLE);
		} else if (mTabCurrentIndex == TAB_INDEX_AREA) {
			tv_left_view.setTextColor(getResources().getColor(R.color.black));
			left_view.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_right_view.setTextColor(Color.parseColor("#3DB8E7"));
			right_view.setBackgroundColor(Color.parseColor("#4CBAE2"));
			areaFragment.requestData();
			tv_digital_outpatient_service.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//Fragment再次显示时，需要重新获取疫苗接种点的状态
		if (!hidden){
			// Together the two nested checks pass only for the distance page; when the area page
			// is current, nothing is reloaded.
			if (mTabCurrentIndex != TAB_INDEX_AREA) {
				if (mTabCurrentIndex == TAB_INDEX_DISTANCE) {
					distanceFragment.requestData();
				}
			}
		}
	}
}
