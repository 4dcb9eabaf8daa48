// Stand-in for the Baidu map SDK's Marker: a marker on the map, drawn as its icon (see BaiduMap).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng mPosition;
	final View mView;

	Marker(LatLng position, View view) {
		mPosition = position;
		mView = view;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
