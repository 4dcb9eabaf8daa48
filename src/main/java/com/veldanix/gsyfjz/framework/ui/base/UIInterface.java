/*
 * Contract for screens that can show a toast message and show or hide a progress dialog,
 * optionally cancelable.
 */
package com.veldanix.gsyfjz.framework.ui.base;

public interface UIInterface {
	/**
	 * 描述：显示Toast
	 * @param message 提示消息
	 */
	public void showToast(CharSequence message);

	/** 
	 * 描述：显示进度条对话框
	 * @param message 提示消息 
	 */
	public void showProgress(String message);

	/** 
	 * 描述：显示进度条对话框
	 * @param message 提示消息
	 * @param cancelable 是否可以取消
	 */
	public void showProgress(String message, boolean cancelable);

	/**
	 * 描述：隐藏进度条对话框
	 */
	public void hideProgress();

}
