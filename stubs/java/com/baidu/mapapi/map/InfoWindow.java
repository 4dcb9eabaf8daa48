// Stand-in for the Baidu map SDK's InfoWindow: a view shown over the map above a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View mView;
	final LatLng mPosition;
	final int mYOffset;

	/** yOffset: pixels from the point to the view's bottom edge, negative upward. */
	public InfoWindow(View view, LatLng position, int yOffset) {
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
	}
}
