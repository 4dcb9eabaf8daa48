/*
 * Base fragment that, like BasicActivity, finds an optional title bar and loading view. Unlike
 * BasicActivity, it lets the caller choose the click listener and tracks an isLoading flag.
 * Progress calls are forwarded to the host only when the host is a BasicActivity. It registers
 * with the application's UIStateHelper in onCreate and unregisters in onDestroy. mActivity is set
 * in onAttach, so toasts, finish and progress do nothing before the fragment is attached.
 */
package com.veldanix.gsyfjz.framework.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.view.LoadingView;

/**
 * Fragment基类：标题栏、加载页；进度框由宿主页面显示和关闭
 */
public abstract class BasicFragment extends Fragment implements View.OnClickListener, UIInterface {
	protected View mView;
	protected Activity mActivity;
	/** 是否正在加载 */
	public boolean isLoading;
	protected View titleLay;
	protected TextView leftBtn;
	protected TextView rightBtn;
	protected TextView titleTxt;
	protected LoadingView mLoadingView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used for toast, finish and progress calls; nothing here clears it, so it still refers to
		// the host after detaching.
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDroid.getInstance().getUIStateHelper().addFragment(this);
	}

	/**
	 * 加载布局，查找标题栏和加载页（布局中可以没有），点击交给listener
	 */
	public View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, View.OnClickListener listener) {
		// With attachToRoot false, the container only supplies layout parameters, and the returned
		// view is added by the caller.
		mView = inflater.inflate(layoutId, container, false);
		titleLay = mView.findViewById(R.id.title_lay);
		leftBtn = (TextView) mView.findViewById(R.id.title_left_btn);
		rightBtn = (TextView) mView.findViewById(R.id.title_right_btn);
		titleTxt = (TextView) mView.findViewById(R.id.title_txt);
		mLoadingView = (LoadingView) mView.findViewById(R.id.loading_view);
		// Clicks go to the given listener, not necessarily this fragment; the title buttons get no
		// default action here, unlike in BasicActivity.
		if (leftBtn != null) {
			leftBtn.setOnClickListener(listener);
		}
		if (rightBtn != null) {
			rightBtn.setOnClickListener(listener);
		}
		if (mLoadingView != null) {
			mLoadingView.setOnClickListener(listener);
		}
		return mView;
	}

	public void setTitleBar(boolean showLeft, String title, boolean showRight) {
		BasicActivity.showTitleBar(titleTxt, leftBtn, rightBtn, showLeft, title, showRight);
	}

	/**
	 * 重试时只恢复加载动画，isLoading 由子类的请求决定
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loading_view && mLoadingView != null) {
			mLoadingView.onLoading();
		}
	}

	public void onLoading() {
		// Sets the flag and shows the loading view; success and failure both reset the flag to
		// false.
		isLoading = true;
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.onLoading();
		}
	}

	public void onLoadingSuccess() {
		isLoading = false;
		if (mLoadingView != null) {
			mLoadingView.onSuccess();
		}
	}

	public void onLoadingFailure(String msg) {
		isLoading = false;
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.onFailure(msg);
		}
	}

	public void finish() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	@Override
	public void showToast(CharSequence message) {
		if (mActivity != null) {
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showProgress(String message) {
		// Does nothing when the host is not a BasicActivity, because only that class owns the
		// progress dialog.
		if (mActivity instanceof BasicActivity) {
			((BasicActivity) mActivity).showProgress(message);
		}
	}

	@Override
	public void showProgress(String message, boolean cancelable) {
		if (mActivity instanceof BasicActivity) {
			((BasicActivity) mActivity).showProgress(message, cancelable);
		}
	}

	@Override
	public void hideProgress() {
		if (mActivity instanceof BasicActivity) {
			((BasicActivity) mActivity).hideProgress();
		}
	}

	@Override
	public void onDestroy() {
		// Paired with addFragment in onCreate.
		AppDroid.getInstance().getUIStateHelper().removeFragment(this);
		super.onDestroy();
	}
}
