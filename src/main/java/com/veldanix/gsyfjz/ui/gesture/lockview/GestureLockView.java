/*
 * Turns finger strokes over a 3x3 grid of rings into a string of node digits. Touch events append
 * each newly hit node to drawn. Release calls finish, which judges the pattern against key or
 * limitNum, reports through the listener and schedules clearRunnable. onDraw rebuilds everything
 * from drawn, touching and error, and all three are reset together in clear().
 */
package com.veldanix.gsyfjz.ui.gesture.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 九宫格手势锁。画出的图案以节点序号 "0"~"8" 拼成的字符串作为 key。
 * 未设置 key 时（设置模式），节点数不少于 limitNum 即为成功；
 * 设置了 key 时（校验模式），与 key 相同才算成功。每次绘制结束后图案自动清除。
 */
public class GestureLockView extends View {

	public interface OnGestureFinishListener {
		/**
		 * @param success 是否成功
		 * @param key 本次绘制的图案
		 */
		void OnGestureFinish(boolean success, String key);
	}

	/** 结果显示多久后清除图案 */
	private static final int CLEAR_DELAY = 500;

	private static final int COLOR_NORMAL = Color.parseColor("#B0FFFFFF");
	private static final int COLOR_SELECTED = Color.parseColor("#3F9BEA");
	private static final int COLOR_ERROR = Color.parseColor("#FF2525");

	private OnGestureFinishListener listener;
	private String key;
	/**
	 * Applies only when key is null. In verification mode length is never checked separately.
	 */
	private int limitNum = 4;
	private boolean showTrajectory = true;

	/** 已经连上的节点 */
	private final StringBuilder drawn = new StringBuilder();
	private float touchX, touchY;
	private boolean touching;
	/**
	 * Set when a finished pattern failed; it turns lines and selected nodes red until the next
	 * clear.
	 */
	private boolean error;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};

	public GestureLockView(Context context) {
		this(context, null);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置要校验的图案，null 表示设置模式
	 */
	public void setKey(String key) {
		this.key = key;
		clear();
	}

	/**
	 * 最少连接的节点个数
	 */
	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	/**
	 * 是否显示手势轨迹
	 */
	public void setShowTrajectory(boolean showTrajectory) {
		this.showTrajectory = showTrajectory;
		invalidate();
	}

	private void clear() {
		// Cancelling the pending clear means a gesture started within the delay is not wiped
		// halfway through.
		removeCallbacks(clearRunnable);
		drawn.setLength(0);
		touching = false;
		error = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the given width, or 300 dp when unconstrained, and asks for the same height so the
		// view tends to be square.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (300 * density) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	/** 九宫格边长 */
	private float side() {
		// The grid side is the smaller content dimension, so the square fits inside the padding
		// both ways.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
	}

	private float nodeX(int index) {
		float side = side();
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
		// Nodes sit at the centers of three equal columns: for side 600 they fall at 100, 300 and
		// 500 past left, and left itself centers the square.
		return left + side / 6 * (index % 3 * 2 + 1);
	}

	private float nodeY(int index) {
		float side = side();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
		return top + side / 6 * (index / 3 * 2 + 1);
	}

	private float nodeRadius() {
		// With side 600 the radius is 60, so rings 200 apart never overlap and each touch hits at
		// most one node.
		return side() / 10;
	}

	/** 触点所在的节点，不在任何节点上返回 -1 */
	private int nodeAt(float x, float y) {
		float r = nodeRadius();
		for (int i = 0; i < 9; i++) {
			float dx = x - nodeX(i);
			float dy = y - nodeY(i);
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new press discards the previous pattern and result state before recording the
			// first node.
			clear();
			touching = true;
			addNode();
			break;
		case MotionEvent.ACTION_MOVE:
			addNode();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			finish();
			break;
		case MotionEvent.ACTION_CANCEL:
			clear();
			break;
		}
		invalidate();
		return true;
	}

	private void addNode() {
		int node = nodeAt(touchX, touchY);
		// A node already in the pattern is skipped, which keeps each digit unique. Nodes the
		// finger crosses without landing inside a ring are not added.
		if (node >= 0 && drawn.indexOf(String.valueOf(node)) < 0) {
			drawn.append(node);
		}
	}

	private void finish() {
		// A release that touched no node gives no callback and schedules no clear.
		if (drawn.length() == 0) {
			return;
		}
		String result = drawn.toString();
		// In setup mode, "0124" succeeds with limitNum 4 and "012" fails. In verify mode only an
		// exact match in the same order succeeds.
		boolean success = key == null ? result.length() >= limitNum : result.equals(key);
		error = !success;
		// The clear is posted before the listener runs, so a listener that calls setKey cancels it
		// through clear() and resets at once.
		postDelayed(clearRunnable, CLEAR_DELAY);
		if (listener != null) {
			listener.OnGestureFinish(success, result);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = nodeRadius();
		int lineColor = error ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(2 * density);

		if (showTrajectory && drawn.length() > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(lineColor);
			for (int i = 1; i < drawn.length(); i++) {
				// Subtracting '0' turns each digit back into a node index; drawn only ever holds 0
				// to 8.
				int from = drawn.charAt(i - 1) - '0';
				int to = drawn.charAt(i) - '0';
				canvas.drawLine(nodeX(from), nodeY(from), nodeX(to), nodeY(to), paint);
			}
			if (touching) {
				int last = drawn.charAt(drawn.length() - 1) - '0';
				canvas.drawLine(nodeX(last), nodeY(last), touchX, touchY, paint);
			}
		}

		for (int i = 0; i < 9; i++) {
			// With the trajectory hidden, no node looks selected, so the pattern stays invisible
			// while it is drawn.
			boolean selected = showTrajectory && drawn.indexOf(String.valueOf(i)) >= 0;
			paint.setColor(selected ? lineColor : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(nodeX(i), nodeY(i), r, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(nodeX(i), nodeY(i), selected ? r / 3 : r / 6, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the pending clear stops the runnable from touching the view after it leaves the
		// window.
		removeCallbacks(clearRunnable);
		super.onDetachedFromWindow();
	}
}
