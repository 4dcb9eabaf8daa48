// Stand-in for the Baidu map SDK's MapView, in place of the map renderer: a FrameLayout on a plain
// background holding the zoom buttons (a ZoomControls child, as the SDK's view has) and, placed by
// its BaiduMap, the markers' icons and the info window's view. No map tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

	private final BaiduMap mBaiduMap;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundColor(0xFFF2EFE9);
		mBaiduMap = new BaiduMap(this);
		ZoomControls zoomControls = new ZoomControls(context);
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	/**
	 * Empty here; the SDK's onResume and onPause resume and pause the map's rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mBaiduMap.place();
	}
}
