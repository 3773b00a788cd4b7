/*
 * Root layout that reports soft-keyboard changes by watching its own height. onSizeChanged turns a
 * height-only resize into one callback to the listener set through
 * setOnKeyboardStateChangedListener.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 界面的根布局：高度变小视为软键盘弹出（-3），变大视为收起（-2）
 */
public class BaseRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	/**
	 * Only one listener is held; a later call replaces it, and null turns reporting off.
	 */
	private IOnKeyboardStateChangedListener mListener;

	public BaseRelativeLayout(Context context) {
		super(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 宽度不变而高度变化才是软键盘（首次布局 oldh 为 0）
		if (mListener == null || oldh == 0 || w != oldw || h == oldh) {
			return;
		}
		// A shrink, such as oldh 1200 to h 700, reports KEYBOARD_STATE_SHOW, and growing back
		// reports KEYBOARD_STATE_HIDE.
		mListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
