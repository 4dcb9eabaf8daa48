/*
 * Banner Gallery that blocks dragging while there is at most one banner and turns each fling into
 * a one-item step. galleryCount starts at 0, so nothing scrolls until setGalleryCount is called.
 */
package com.veldanix.gsyfjz.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页广告轮播。适配器返回无限个条目，galleryCount 是实际的广告数：
 * 只有一张广告时不能滑动；每次快速滑动只翻一张。
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {

	private int galleryCount;

	public ImageGallery(Context context) {
		super(context);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置实际的广告数
	 */
	public void setGalleryCount(int count) {
		galleryCount = count;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (galleryCount <= 1) {
			// Consuming the scroll without passing it to super keeps the strip still.
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (galleryCount > 1) {
			// Uses the same mapping as a D-pad press, so positive velocity shows the previous
			// item.
			onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
