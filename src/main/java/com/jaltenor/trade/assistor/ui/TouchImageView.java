/*
 * Image view driven by its own Matrix. onSizeChanged fits the drawable, centered, and resets the
 * scale. Pinch gestures scale around their focus point, and single-finger moves translate the
 * image. mScale tracks the cumulative zoom so each pinch can be clamped, and mLast holds the
 * previous touch point for drag deltas.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片（缩放范围 1 到 maxZoom 倍）
 */
public class TouchImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final PointF mLast = new PointF();
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Upper zoom limit relative to the fitted size; the lower limit of 1 is fixed in zoom.
	 */
	private float mMaxZoom = 3f;
	/**
	 * Cumulative zoom relative to the fitted size; it is kept in step with the postScale calls in
	 * zoom.
	 */
	private float mScale = 1f;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		// The image matrix is set at once so the shared mMatrix is what the view draws with.
		setImageMatrix(mMatrix);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	/** 图片先按比例居中铺满视图，此时缩放倍数为 1 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skipped when no drawable is set yet or the size is zero, since there is nothing to fit;
		// a drawable set later is not refitted until the size changes.
		if (getDrawable() != null && w > 0 && h > 0) {
			RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			mMatrix.setRectToRect(src, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			mScale = 1f;
			setImageMatrix(mMatrix);
		}
	}

	/** 以 (x, y) 为中心缩放，结果限制在 1 到 maxZoom 之间 */
	private void zoom(float factor, float x, float y) {
		// For example, with mScale 2.5, a factor of 1.6 and maxZoom 3, the product 4 is clamped to
		// 3, so the applied factor becomes 3 / 2.5 = 1.2.
		float target = Math.max(1f, Math.min(mMaxZoom, mScale * factor));
		factor = target / mScale;
		mScale = target;
		mMatrix.postScale(factor, factor, x, y);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is current when the move case
		// checks it.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags only with one finger and no pinch running; mLast is updated either way so the
			// next drag starts without a jump.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				setImageMatrix(mMatrix);
			}
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, the drag anchor moves to another pointer: index 1 if pointer 0
			// lifted, otherwise index 0, so the image does not jump.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			mLast.set(event.getX(rest), event.getY(rest));
			break;
		}
		// Always consumes the event, so the later MOVE events of the gesture keep arriving.
		return true;
	}
}
