/*
 * Lists vaccination points near the device, fetched through the host MainPageUIActivity's
 * inoculationPointLogic with the location cached in AppDroid. If no location is cached,
 * requestData sets awaitingLocation and asks AppDroid for a fix. locationSuccess then sends the
 * query, and the host feeds the results back through loadingSucess. DistanceAdapter reads the
 * fragment's inoculationPointInfoList field directly, so replacing that field and notifying the
 * adapter refreshes the rows. Tapping a row opens the point's detail screen by station_code, and
 * tapping a row's map icon opens the map screen.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointInfo;
import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointDetialActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointMapActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import java.math.BigDecimal;
import java.util.List;

public class DistanceFragment extends BasicFragment implements AdapterView.OnItemClickListener{
	
	
	public static final String TAG = "InoculationPointFragment";
	
	private List<InoculationPointInfo> inoculationPointInfoList;
	
	private DistanceAdapter distanceAdapter;
	
	private ListView distance_list;
	
	/**
	 * Set only when requestData had no location, so the next locationSuccess knows it must send
	 * the query itself.
	 */
	private boolean awaitingLocation;
	
 	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container,
 			Bundle savedInstanceState) {
 		return inflate(inflater, container, R.layout.fragment_distance_layout, this);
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
		distance_list=(ListView)mView.findViewById(R.id.distance_list);
		
	}

	/**
	 * 初始化数据
	 */
	private void initValues() {
		distanceAdapter=new DistanceAdapter();
		distance_list.setAdapter(distanceAdapter);
		// Unlike AreaFragment, this fragment loads as soon as it is created, not only when it
		// becomes visible.
		requestData();
	}
 	
	/**
	 * 设置监听事件
	 */
	private void registerListener() {
		distance_list.setOnItemClickListener(this);
	}
	
	
	/**
	 * 发起数据请求
	 */
	public void requestData(){
		onLoading();
		// The query takes longitude first, then latitude.
		if(AppDroid.getInstance().locationInfo!=null){
			//获取接种点的方法
			((MainPageUIActivity)mActivity).inoculationPointLogic.getStationMapList(
					AppDroid.getInstance().locationInfo.getLongitude(), 
					AppDroid.getInstance().locationInfo.getLatitude());
		}else{
			// The query is postponed until locationSuccess runs; locationFailure instead shows
			// "定位失败".
			awaitingLocation=true;
			AppDroid.getInstance().requestLocation();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}



	/**
	 * 为了适应每次切换到当前界面就要能刷新数据 onHiddenChanged(boolean hidden)是切换的时候才会调用的方法
	 * requestData()就进行刷新数据
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			requestData();
		}
	}

	/**
	 * 点击接种点，跳转到接种点详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InoculationPointInfo inoculationPointInfo=distanceAdapter.getItem(position);
		Intent intent=new Intent(getActivity(), InoculationPointDetialActivity.class);
		// Only the station code is passed on, so the detail screen works from that code alone.
		intent.putExtra("station_code", inoculationPointInfo.getStation_code());
		startActivity(intent);
	}
	
	
	/**
	 * 点击失败时刷新
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loading_view:
			//重新发起数据请求
			requestData();
			break;

		default:
			break;
		}
	}
	 

	/**
	 * 定位成功
	 */
	public void locationSuccess() {
		// Reads AppDroid's locationInfo without a null check, so it is called only once a location
		// has been stored.
		Logger.d(TAG, "showLocation() >>> " + AppDroid.getInstance().locationInfo.toString());
		// The query is skipped when data is already present or a load is in progress, unless
		// requestData is waiting for this fix, so a fix does not send a second request.
		if(awaitingLocation||((inoculationPointInfoList==null||inoculationPointInfoList.size()==0)&&!isLoading)){
			awaitingLocation=false;
			((MainPageUIActivity)mActivity).inoculationPointLogic.getStationMapList(
					AppDroid.getInstance().locationInfo.getLongitude(), 
					AppDroid.getInstance().locationInfo.getLatitude());
		}
	}

	/**
	 * 定位失败
	 */
	public void locationFailure() {
		Logger.d(TAG, "showLocation() >>> 定位失败");
		onLoadingFailure("定位失败");
	}
	
	/**
	 * 数据加载成功
	 */
	public void loadingSucess(List<InoculationPointInfo> inoculationPointInfoList){
		// A null list is accepted, and getCount then reports 0 rows.
		this.inoculationPointInfoList=inoculationPointInfoList;
		// Before initValues has run the adapter is null; the stored list is still shown once the
		// adapter is built, because the adapter reads the field directly.
		if(distanceAdapter!=null){
			distanceAdapter.notifyDataSetChanged();
			onLoadingSuccess();
		}
	}
	
	
	/**
	 * 给加载加载失败调用
	 */
	public void loadingFailure(){
		onLoadingFailure("获取数据失败！");
	}
	
	private class DistanceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return inoculationPointInfoList == null ? 0 
					: inoculationPointInfoList.size();
		}

		@Override
		public InoculationPointInfo getItem(int position) {
			return inoculationPointInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	    class ViewHolder {
	        ImageView img_xun_zhang;
	        ImageView img_map_mark;
	        TextView tv_address_name;
	        TextView tv_work_time;
	        TextView tv_distance;
	    }
	    
	    /**
	     * One holder field is shared by every row and reassigned on each getView call, so it is
	     * valid only within that call.
	     */
	    private ViewHolder mViewHolder;
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.fragment_distance_list_item, null);
				mViewHolder.img_xun_zhang = (ImageView) convertView.findViewById(R.id.img_xun_zhang);
				mViewHolder.img_map_mark = (ImageView) convertView.findViewById(R.id.img_map_mark);
				mViewHolder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
				mViewHolder.tv_work_time = (TextView) convertView.findViewById(R.id.tv_work_time);
				mViewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				
				convertView.setTag(mViewHolder);
			}else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.tv_address_name.setText(inoculationPointInfoList.get(position).getStation_name());
			// "1" shows the badge and "0" removes it. Any other value leaves whatever icon the
			// recycled row already had.
			if("1".equals(inoculationPointInfoList.get(position).getIs_number())){
				mViewHolder.tv_address_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_xun_zhang), null);
			}else if("0".equals(inoculationPointInfoList.get(position).getIs_number())){
				mViewHolder.tv_address_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			mViewHolder.tv_work_time.setText(inoculationPointInfoList.get(position).getStation_address());
			double distance = inoculationPointInfoList.get(position).getDistance(); 
			// For example, 1234.567 m becomes 1.234567, which is rounded half-up to 1.23 and shown
			// as "约1.23公里". Exactly 1000 m still takes the metre branch.
			if(distance > 1000){						//如果距离大于1000米，就转换成公里显示
				double km = distance / 1000;
				BigDecimal bd = new BigDecimal(km);
				distance = bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
				mViewHolder.tv_distance.setText("约" + distance + "公里");
			}else{ 
				// The cast drops the fraction rather than rounding, so 850.9 m shows as "约850米".
				mViewHolder.tv_distance.setText("约" + (int)distance + "米");
			}
			// A new listener replaces the old one on every bind, so a recycled icon opens the map
			// for the row currently shown at the captured position.
			mViewHolder.img_map_mark.setOnClickListener(new View.OnClickListener() {				//点击地图标记处，跳转到地图详情
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, InoculationPointMapActivity.class);
					intent.putExtra("station_name", inoculationPointInfoList.get(position).getStation_name());
					// The coordinates are stored as strings and parsed here. Double.parseDouble
					// throws NumberFormatException on a null or non-numeric value.
					intent.putExtra("station_lng", Double.parseDouble(inoculationPointInfoList.get(position).getStation_lng()));
					intent.putExtra("station_lat", Double.parseDouble(inoculationPointInfoList.get(position).getStation_lat()));
					
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
