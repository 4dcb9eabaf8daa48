/*
 * Base page that wires an optional title bar and loading view found in the layout, and shows
 * toasts, a reusable progress dialog and a date picker. It stays registered in the application's
 * UIStateHelper from onCreate to onDestroy. The left title button finishes the page and the
 * loading view restarts its animation. Every state message from BaseActivity closes the progress
 * dialog before it is handled, so a request result never leaves the dialog showing.
 */
package com.veldanix.gsyfjz.framework.ui.base;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.view.LoadingView;

import java.util.Calendar;

/**
 * 页面基类：标题栏、加载页、进度框、Toast、日期选择
 */
public abstract class BasicActivity extends BaseActivity implements View.OnClickListener, UIInterface {
	protected TextView leftBtn;
	protected TextView rightBtn;
	protected TextView titleTxt;
	protected LoadingView mLoadingView;
	private Dialog progressDialog;
	private TextView progressTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy; AppDroid.finishAll and isAppAlive rely on this
		// record.
		AppDroid.getInstance().getUIStateHelper().addActivity(this);
	}

	/**
	 * 查找标题栏和加载页（布局中可以没有），并由本页处理它们的点击
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// findViewById returns null for views missing from the layout, so each of these fields may
		// be null and is checked before use.
		leftBtn = (TextView) findViewById(R.id.title_left_btn);
		rightBtn = (TextView) findViewById(R.id.title_right_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		mLoadingView = (LoadingView) findViewById(R.id.loading_view);
		if (leftBtn != null) {
			leftBtn.setOnClickListener(this);
		}
		if (rightBtn != null) {
			rightBtn.setOnClickListener(this);
		}
		if (mLoadingView != null) {
			mLoadingView.setOnClickListener(this);
		}
	}

	public void setTitleBar(boolean showLeft, int titleResId, boolean showRight) {
		setTitleBar(showLeft, getString(titleResId), showRight);
	}

	public void setTitleBar(boolean showLeft, String title, boolean showRight) {
		showTitleBar(titleTxt, leftBtn, rightBtn, showLeft, title, showRight);
	}

	/**
	 * 页面和Fragment共用：设置标题栏（布局中可以没有的部分跳过）
	 */
	static void showTitleBar(TextView titleTxt, TextView leftBtn, TextView rightBtn, boolean showLeft, String title, boolean showRight) {
		if (titleTxt != null) {
			titleTxt.setText(title);
		}
		// 隐藏用INVISIBLE，标题保持居中
		if (leftBtn != null) {
			leftBtn.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
		}
		if (rightBtn != null) {
			rightBtn.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// A subclass that overrides onClick has to call super to keep back and retry handling for
		// these ids.
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.loading_view:
			// Only setContentView attaches this listener to the loading view, and only after a
			// null check, so mLoadingView is set here.
			mLoadingView.onLoading();
			break;
		default:
			break;
		}
	}

	/**
	 * 任何结果到达时先关闭进度框
	 */
	@Override
	protected void handleStateMessage(Message msg) {
		hideProgress();
		super.handleStateMessage(msg);
	}

	public void onLoadingSuccess() {
		if (mLoadingView != null) {
			mLoadingView.onSuccess();
		}
	}

	public void onLoadingFailure(String msg) {
		if (mLoadingView != null) {
			// Made visible first so the failure message shows even if the view was hidden.
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.onFailure(msg);
		}
	}

	@Override
	public void showToast(CharSequence message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showProgress(String message) {
		showProgress(message, true);
	}

	@Override
	public void showProgress(String message, boolean cancelable) {
		// Created once and reused; later calls only update the text and the cancelable flag.
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.loading_dialog);
			progressDialog.setContentView(R.layout.dialog_loading);
			progressTxt = (TextView) progressDialog.findViewById(R.id.tipTextView);
		}
		if (progressTxt != null) {
			progressTxt.setText(message);
		}
		progressDialog.setCancelable(cancelable);
		// Skipped while the page is finishing, and not repeated if the dialog is already showing.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 日期选择框，默认今天
	 */
	public void showDatePickDialog(DatePickerDialog.OnDateSetListener listener) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, as is the month DatePickerDialog expects, so it is passed
		// unchanged: 15 March gives 2, which the picker shows as March.
		new DatePickerDialog(this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog does not outlive its window.
		hideProgress();
		AppDroid.getInstance().getUIStateHelper().removeActivity(this);
		super.onDestroy();
	}
}
