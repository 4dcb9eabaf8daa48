/*
 * Shows the list of vaccination-point areas held by the host MainPageUIActivity's
 * inoculationPointLogic. Tapping an area opens SelectInoculationPointActivity for it. A request is
 * sent each time the fragment becomes visible and again on a retry click. The results are not
 * returned from these calls; they arrive later through loadingSucess or loadingFailure. mActivity
 * is cast to MainPageUIActivity, so that class must host the fragment.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.SelectInoculationPointActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.view.InoculationAreaPointAdapter;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import java.util.List;

public class AreaFragment extends BasicFragment implements AdapterView.OnItemClickListener {

	
	public static final String TAG = AreaFragment.class.getSimpleName();

	
	private ListView areaListView;
	private	InoculationAreaPointAdapter areaPointAdapter;
	/**
	 * Kept in the fragment as well as the adapter, so data that arrives before onActivityCreated
	 * is picked up when initValues builds the adapter.
	 */
	private List<InoculationPointAreaInfo> areaInfosList;
	
 	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container,
 			Bundle savedInstanceState) {
 		return inflate(inflater, container, R.layout.fragment_area_layout, this);
 	}
 	

 	@Override
 	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
 		super.onActivityCreated(savedInstanceState);
 		initViews();		//初始化控件
 		initValues();		//初始化数据
 		registerListener();
 	}
	
 	/**
 	 * 处理加载控件
 	 */
	private void initViews() {
		areaListView=(ListView)mView.findViewById(R.id.area_list);
		
	}

	/**
	 * 初始化数据
	 */
	private void initValues() {
		areaPointAdapter=new InoculationAreaPointAdapter(mActivity, areaInfosList);
		areaListView.setAdapter(areaPointAdapter);
		// Every area row shows an arrow because each tap leads to another screen.
		areaPointAdapter.isShowRightArrow(true);
		
	}
 	
	/**
	 * 设置监听事件
	 */
	private void registerListener() {
		areaListView.setOnItemClickListener(this);
	}
	
	
	/**
	 * 发起数据请求
	 */
	public void requestData(){
		// Shows the loading state first; the argument 0 is passed to the logic as it stands.
		onLoading();
		((MainPageUIActivity)mActivity).inoculationPointLogic.getStationAreaList(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InoculationPointAreaInfo areaInfo=areaPointAdapter.getItem(position);
		Intent intent=new Intent(mActivity, SelectInoculationPointActivity.class);
		intent.putExtra("InoculationPointAreaInfo", areaInfo);
		// Tells SelectInoculationPointActivity which screen opened it.
		intent.putExtra("from_where", "AreaFragment");
		startActivity(intent);
	}

	
	/**
	 * 数据加载成功
	 */
	public void loadingSucess(List<InoculationPointAreaInfo> areaInfosList){
		this.areaInfosList=areaInfosList;
		// A null or empty result is shown through the failure view with "暂无数据" rather than as an
		// empty list.
		if(areaInfosList==null||areaInfosList.size()==0){
			onLoadingFailure("暂无数据");
		}else {
			// Before onActivityCreated the adapter does not exist yet, so only the field is
			// updated and initValues uses it later.
			if(areaPointAdapter!=null){
				areaPointAdapter.setDataSource(areaInfosList);
				areaPointAdapter.notifyDataSetChanged();
				onLoadingSuccess();
			}
		}
	}
	
	
	/**
	 * 给加载加载失败调用
	 */
	public void loadingFailure(){
		onLoadingFailure("数据获取失败，请点击重试！");
	}
	
	
	/**
	 * 点击失败时刷新
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loading_view:
			//获取活动中的实例，并且调用获取接种点地区的方法获取数据
			((MainPageUIActivity)mActivity).inoculationPointLogic.getStationAreaList(0);
			break;

		default:
			break;
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the area list is reloaded.
		if(!hidden){
			requestData();
		}
	}
}
