/*
 * Shows one vaccination point on a Baidu map. The name and coordinates come from the station_name,
 * station_lat and station_lng intent extras; a marker is placed there with a name popup above it.
 * Tapping the marker reopens the popup, and its close button hides it. The activity forwards its
 * resume, pause and destroy callbacks to the MapView.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;

/**
 * 接种点地图：标出传入的接种点（百度坐标bd09ll）
 */
public class InoculationPointMapActivity extends BasicActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private String stationName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_hospital_map);
		stationName = getIntent().getStringExtra("station_name");
		setTitleBar(true, stationName, false);
		// Missing coordinate extras default to 0, which puts the marker at 0,0 instead of failing.
		LatLng point = new LatLng(getIntent().getDoubleExtra("station_lat", 0), getIntent().getDoubleExtra("station_lng", 0));

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mark)));
		showInfoWindow(point);
		// 点击标记重新弹出名称
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				showInfoWindow(marker.getPosition());
				return false;
			}
		});
		// Moves the camera onto the point; the earlier animation only set the zoom level.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	private void showInfoWindow(LatLng point) {
		// The popup view is inflated fresh on every call and always shows the name read in
		// onCreate.
		View view = LayoutInflater.from(this).inflate(R.layout.baidu_mark_popupwindow, null);
		((TextView) view.findViewById(R.id.tv_name)).setText(stationName);
		view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
		// The negative y offset raises the popup above the marker icon so it does not cover it.
		mBaiduMap.showInfoWindow(new InfoWindow(view, point, -70));
	}

	@Override
	protected void initLogics() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity's own teardown.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
