package com.veldanix.gsyfjz.ui.main.view.photoview.gestures;

/**
 * 监听手势
 */
public interface OnGestureListener {

    /**
     * 拖动事件
     */
	public void onDrag(float dx, float dy);

	/**
	 * 滑动事件
	 * @param startX
	 * @param startY
	 * @param velocityX
	 * @param velocityY
	 */
	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	/**
	 * 缩放移动事件
	 * @param scaleFactor
	 * @param focusX
	 * @param focusY
	 */
	public void onScale(float scaleFactor, float focusX, float focusY);

}
