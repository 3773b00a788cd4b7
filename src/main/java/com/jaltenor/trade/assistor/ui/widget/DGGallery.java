/*
 * Full-page Gallery for the guide screens: children default to filling the gallery, and each fling
 * becomes a single left or right key step, so a swipe moves one item.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * 整页翻动的图集（新手引导）：每页铺满，一次滑动只翻一页
 */
public class DGGallery extends Gallery {

	public DGGallery(Context context) {
		super(context);
	}

	public DGGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocityX) maps to DPAD_LEFT, the previous item; any other
		// fling maps to DPAD_RIGHT. Returning true consumes the fling, so Gallery's own momentum
		// scroll does not run.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
