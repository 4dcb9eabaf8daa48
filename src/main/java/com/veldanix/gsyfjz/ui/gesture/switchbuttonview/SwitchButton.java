/*
 * Draws a two-state toggle as a track plus a sliding thumb, each from a drawable when one is set
 * and as a filled rounded rectangle otherwise. The checked state lives in CompoundButton, so
 * clicks toggle it through the base class. This class measures, draws, and adds a way to change
 * state without notifying the listener. That silent path detaches the listener and reattaches it,
 * which is why the listener is mirrored in a field.
 */
package com.veldanix.gsyfjz.ui.gesture.switchbuttonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.veldanix.gsyfjz.R;

/**
 * 自绘的开关按钮。点击切换状态；setChecked(checked, trigger) 可在不通知监听器的情况下改变状态。
 * 底色/滑块可用图片（onDrawable、offDrawable、thumbDrawable），没有图片时用颜色画圆角矩形。
 */
public class SwitchButton extends CompoundButton {

	private Drawable onDrawable;
	private Drawable offDrawable;
	private Drawable thumbDrawable;
	private int onColor;
	private int offColor;
	private int thumbColor;
	private int thumbMargin;
	private int thumbWidth;
	private int thumbHeight;
	/** 圆角半径，小于 0 时取高度的一半 */
	private int radius;

	private OnCheckedChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		onDrawable = ta.getDrawable(R.styleable.SwitchButton_onDrawable);
		offDrawable = ta.getDrawable(R.styleable.SwitchButton_offDrawable);
		thumbDrawable = ta.getDrawable(R.styleable.SwitchButton_thumbDrawable);
		onColor = ta.getColor(R.styleable.SwitchButton_onColor, Color.parseColor("#3F9BEA"));
		offColor = ta.getColor(R.styleable.SwitchButton_offColor, Color.parseColor("#E3E3E3"));
		thumbColor = ta.getColor(R.styleable.SwitchButton_thumbColor, Color.WHITE);
		thumbMargin = ta.getDimensionPixelSize(R.styleable.SwitchButton_thumb_margin, (int) (2 * density));
		thumbWidth = ta.getDimensionPixelSize(R.styleable.SwitchButton_thumb_width, (int) (24 * density));
		thumbHeight = ta.getDimensionPixelSize(R.styleable.SwitchButton_thumb_height, (int) (24 * density));
		// Read as a plain integer and used directly as a pixel radius; the default -1 means half
		// the height of whatever is being drawn.
		radius = ta.getInt(R.styleable.SwitchButton_radius, -1);
		ta.recycle();
		// Clickable lets taps reach CompoundButton's click handling, which toggles the checked
		// state.
		setClickable(true);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Redraws on every state change, including ones from clicks, because drawing depends only
		// on isChecked().
		invalidate();
	}

	/**
	 * @param checked 是否打开
	 * @param trigger 是否通知 OnCheckedChangeListener
	 */
	public void setChecked(boolean checked, boolean trigger) {
		if (trigger) {
			setChecked(checked);
			return;
		}
		// With the base listener detached, the base setChecked has no one to notify. The saved
		// listener is put back afterwards whether or not the state changed.
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for two thumbs side by side plus margins and padding. At density 2 with default
		// sizes (thumb 48 px, margin 4 px) and no padding, this asks for 104 x 56.
		int width = thumbWidth * 2 + thumbMargin * 2 + getPaddingLeft() + getPaddingRight();
		int height = thumbHeight + thumbMargin * 2 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		drawPart(canvas, isChecked() ? onDrawable : offDrawable, isChecked() ? onColor : offColor);

		// The thumb is clamped to half the track minus one margin and to the track height minus
		// both margins, so it still fits when the view is smaller than requested.
		float thumbW = Math.min(thumbWidth, rect.width() / 2 - thumbMargin);
		float thumbH = Math.min(thumbHeight, rect.height() - thumbMargin * 2);
		// Checked puts the thumb against the right inner edge and unchecked against the left, with
		// no animation between them.
		float left = isChecked() ? rect.right - thumbMargin - thumbW : rect.left + thumbMargin;
		float top = rect.centerY() - thumbH / 2;
		// rect held the track bounds above; now it holds the thumb bounds for the second drawPart
		// call.
		rect.set(left, top, left + thumbW, top + thumbH);
		drawPart(canvas, thumbDrawable, thumbColor);
	}

	/** 在 rect 中画图片，没有图片时画圆角矩形 */
	private void drawPart(Canvas canvas, Drawable drawable, int color) {
		if (drawable != null) {
			drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
			drawable.draw(canvas);
			return;
		}
		// With the default radius the track becomes a pill and a square thumb becomes a circle.
		float r = radius < 0 ? rect.height() / 2 : radius;
		paint.setColor(color);
		canvas.drawRoundRect(rect, r, r, paint);
	}
}
