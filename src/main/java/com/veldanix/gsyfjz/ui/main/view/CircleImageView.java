/*
 * Clips the ImageView's normal center-crop drawing to a circle and strokes a ring around it. The
 * ring's width and color come from attributes, defaulting to 0 and white.
 */
package com.veldanix.gsyfjz.ui.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veldanix.gsyfjz.R;

/**
 * 圆形头像，图片裁成圆形，外圈画 border_width 宽、border_color 色的边框
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = ta.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(ta.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		ta.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side: a 100 x 80 view gets radius 40 around (50, 40).
		float radius = Math.min(cx, cy);
		clipPath.reset();
		// The image is clipped inside the border, so with border 4 the image radius is 36.
		clipPath.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		// save/restore confines the clip to the image, so the border stroke drawn afterwards is
		// not clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centered on its path, so radius minus half the width makes the ring span
			// exactly 36 to 40 in the example.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
