/*
 * Countdown button that registers itself as its own click handler. Each click goes first to any
 * listener the app set; the button then disables itself and counts down once per second on the
 * view's message queue until the length runs out and the before-text returns. Call onDestroy when
 * the page goes away so no tick stays queued.
 */
package com.veldanix.gsyfjz.ui.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮。点击时先调用外部的点击监听，再开始倒计时：
 * 倒计时期间按钮不可用，显示“剩余秒数 + textAfter”，结束后恢复显示 textBefore。
 */
public class TimeButton extends Button implements View.OnClickListener {

	private static final long SECOND = 1000;

	/** 倒计时总长（毫秒） */
	private long lenght = 60 * SECOND;
	private String textBefore = "";
	private String textAfter = "";
	/** 剩余时间（毫秒） */
	private long remain;
	private OnClickListener clickListener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Each tick subtracts a second; with the default 60000 ms the text goes 60, 59 … 1,
			// and the tick that reaches 0 restores the button instead of showing 0.
			remain -= SECOND;
			if (remain <= 0) {
				stopTimer();
			} else {
				setText(remain / SECOND + textAfter);
				postDelayed(this, SECOND);
			}
		}
	};

	public TimeButton(Context context) {
		this(context, null);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super directly because the override below would otherwise store this as the
		// outside listener.
		super.setOnClickListener(this);
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		setText(textBefore);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	/**
	 * 保存外部的点击监听，按钮自己仍然处理点击
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			clickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
		startTimer();
	}

	private void startTimer() {
		// Removing any pending tick first keeps a restart from running two countdowns at once.
		removeCallbacks(tick);
		remain = lenght;
		setEnabled(false);
		// Integer division floors the seconds: a length of 2500 shows 2, then 1, then 0 at 500 ms
		// left, and stops on the next tick.
		setText(remain / SECOND + textAfter);
		postDelayed(tick, SECOND);
	}

	/**
	 * 停止倒计时，恢复按钮
	 */
	public void stopTimer() {
		removeCallbacks(tick);
		setEnabled(true);
		setText(textBefore);
	}

	/**
	 * 页面销毁时调用，取消倒计时
	 */
	public void onDestroy() {
		removeCallbacks(tick);
	}
}
