/*
 * Gallery whose fling moves exactly one child instead of coasting.
 */
package com.veldanix.gsyfjz.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页切换儿童的 Gallery，每次快速滑动只切换一个儿童
 */
@SuppressWarnings("deprecation")
public class ChildrenGallery extends Gallery {

	public ChildrenGallery(Context context) {
		super(context);
	}

	public ChildrenGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocity) acts like a left D-pad press and shows the
		// previous child; any other fling shows the next one. Returning true skips the default
		// fling.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
