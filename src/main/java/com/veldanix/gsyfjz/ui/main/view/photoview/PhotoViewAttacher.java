/*
 * Adds zoom, pan and tap handling to an ImageView by owning its image matrix. baseMatrix fits the
 * drawable centered in the content area, suppMatrix accumulates the user's scale and translation,
 * and drawMatrix is their product. Touches feed the system tap detector and ScaleDragDetector,
 * which report pinches to onScale and finger moves to onDrag. Both edit suppMatrix and end in
 * applyMatrix, which keeps the image in bounds and sets the matrix on the view. update() resets
 * both matrices; it runs at construction and after every size change.
 */
package com.veldanix.gsyfjz.ui.main.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.veldanix.gsyfjz.ui.main.view.photoview.gestures.GestureDetector;
import com.veldanix.gsyfjz.ui.main.view.photoview.gestures.OnGestureListener;

/**
 * 给 ImageView 加上双指缩放、拖动和单击回调。图片换了以后调用 update() 重新适配。
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, View.OnLayoutChangeListener {

	/**
	 * 单击图片的回调，x、y 为单击点在图片上的相对位置（0~1）
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3.0f;

	private final ImageView imageView;
	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;
	private OnPhotoTapListener photoTapListener;

	/** 把图片居中缩放到控件内 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户的缩放和拖动 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Rebuilt from base and supp in applyMatrix; this is the matrix actually set on the view.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Reused by every getDisplayRect call, so each call overwrites the rectangle returned by the
	 * last one.
	 */
	private final RectF displayRect = new RectF();

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		Context context = imageView.getContext();
		// setImageMatrix only takes effect with the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDragDetector = new ScaleDragDetector(context);
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Coordinates are normalized to the drawn image, so a tap at its center
						// gives (0.5, 0.5). Taps outside the image report nothing and return
						// false.
						RectF rect = getDisplayRect();
						if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
									(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
							return true;
						}
						return false;
					}
				});
		// The view is often not laid out yet at this point, so the fit is skipped here and redone
		// by onLayoutChange once the size changes.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/**
	 * 按当前图片和控件大小重新适配，并清除缩放
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		// Without a drawable or a size, baseMatrix stays identity and the image draws unscaled.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only size changes refit; a pure move keeps the user's zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a drawable the touch is not consumed, so other handlers still receive it.
		if (imageView.getDrawable() == null) {
			return false;
		}
		tapDetector.onTouchEvent(event);
		scaleDragDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// 松手后不做惯性滑动
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Total zoom stays between 1 (fitted) and MAX_SCALE. Example: at 2.5 with factor 1.6, the
		// target 4 clamps to 3, so the post-scale about the focus is 1.2.
		float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * scaleFactor));
		suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		applyMatrix();
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads only suppMatrix's x scale, which is the zoom relative to the fit because only
		// uniform scales and translations are applied.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		displayRect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		return displayRect;
	}

	/** 限制拖动范围：图片比控件小时居中，比控件大时边缘不离开控件 */
	private void applyMatrix() {
		// A first pass finds where the image would land. The correcting translation is then folded
		// into suppMatrix, so later gestures start from the corrected position.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			int left = imageView.getPaddingLeft();
			int top = imageView.getPaddingTop();
			int viewW = imageView.getWidth() - left - imageView.getPaddingRight();
			int viewH = imageView.getHeight() - top - imageView.getPaddingBottom();
			float dx = fit(rect.left - left, rect.right - left, viewW);
			float dy = fit(rect.top - top, rect.bottom - top, viewH);
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		imageView.setImageMatrix(drawMatrix);
	}

	/** 一个方向上需要平移的距离 */
	private static float fit(float start, float end, int size) {
		// An image smaller than the view is centered. Example: size 500 with the image at 50..350
		// gives (500-300)/2 - 50 = 50, moving it to 100..400.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// An image larger than the view has any edge that leaves a gap pulled back: 20..800 moves
		// by -20 and -300..400 moves by 100; otherwise nothing moves.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	/**
	 * 用系统的 ScaleGestureDetector 识别缩放，单指移动识别为拖动
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector scaleDetector;
		private OnGestureListener listener;
		private float lastX, lastY;
		private boolean dragging;

		ScaleDragDetector(Context context) {
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					if (listener != null) {
						listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					}
					return true;
				}
			});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The scale detector sees the event first, so isInProgress is current when the move is
			// judged.
			scaleDetector.onTouchEvent(event);
			// 多指时以各触点的中点为拖动位置
			float x = 0, y = 0;
			int count = event.getPointerCount();
			// ACTION_POINTER_UP still reports the lifting pointer, so it is excluded to keep the
			// midpoint from jumping. A pointer-up always leaves another pointer down, so used is
			// at least 1.
			int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			int used = 0;
			for (int i = 0; i < count; i++) {
				if (i != skip) {
					x += event.getX(i);
					y += event.getY(i);
					used++;
				}
			}
			x /= used;
			y /= used;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Re-anchoring whenever the finger count changes avoids a sudden jump in the drag
				// delta.
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				dragging = true;
				// Moves during a pinch update the anchor but produce no drag, so panning and
				// zooming don't fight.
				if (listener != null && !scaleDetector.isInProgress()) {
					listener.onDrag(x - lastX, y - lastY);
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
			}
			return true;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean isDragging() {
			return dragging;
		}
	}
}
