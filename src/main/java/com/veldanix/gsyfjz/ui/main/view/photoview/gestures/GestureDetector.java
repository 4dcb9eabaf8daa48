/*
 * Contract that consumes MotionEvents, reports gestures to a set OnGestureListener, and tells
 * whether scaling or dragging is underway.
 */
package com.veldanix.gsyfjz.ui.main.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	
	void setOnGestureListener(OnGestureListener listener);

	boolean onTouchEvent(MotionEvent event);

	boolean isScaling();

	boolean isDragging();
	
}
