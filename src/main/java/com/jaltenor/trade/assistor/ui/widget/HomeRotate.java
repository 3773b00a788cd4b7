/*
 * Animation that flips a view around the Y axis while moving it along Z, interpolating both
 * linearly over the animation's progress around a fixed center. The Camera is created in
 * initialize, so applyTransformation depends on initialize having run first, which the animation
 * framework does before drawing.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的 3D 翻转动画：角度从 fromDegrees 到 toDegrees，深度（Z）从 fromDepth 到 toDepth，
 * 以 (centerX, centerY) 为中心
 */
public class HomeRotate extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mFromDepth;
	private final float mToDepth;
	private final float mCenterX;
	private final float mCenterY;
	private Camera mCamera;

	public HomeRotate(float fromDegrees, float toDegrees, float fromDepth, float toDepth,
			float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mFromDepth = fromDepth;
		mToDepth = toDepth;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		mCamera.save();
		// Linear interpolation: with depths 0 to 300 at interpolatedTime 0.5, the view is pushed
		// 150 units away. Degrees follow the same formula.
		mCamera.translate(0, 0, mFromDepth + (mToDepth - mFromDepth) * interpolatedTime);
		mCamera.rotateY(mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Shifting the center to the origin before the camera matrix and back afterwards makes the
		// rotation pivot on (centerX, centerY) instead of the top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
