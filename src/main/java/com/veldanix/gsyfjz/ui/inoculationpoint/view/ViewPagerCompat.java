/*
 * Keeps the pager from turning pages when a horizontal drag starts over a MapView. Reporting that
 * view as scrollable makes ViewPager leave the gesture to the map, while other children get the
 * normal check.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.map.MapView;

/**
 * 页面中带有地图的 ViewPager：在地图上横向拖动时移动地图，不翻页。
 */
public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof MapView) {
			// Claimed for either direction, so the map keeps the drag even at its edges.
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
