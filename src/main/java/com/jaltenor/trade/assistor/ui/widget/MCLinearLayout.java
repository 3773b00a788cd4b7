/*
 * LinearLayout base that caches the ratio of the screen width to a 720-pixel design, along with
 * the display density, so subclasses can scale design sizes.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * 按 720 像素宽的设计稿换算尺寸的 LinearLayout
 */
public class MCLinearLayout extends LinearLayout {

	protected Context context;
	/** 屏幕宽度与设计宽度 720 之比 */
	protected float scalX;
	protected float density;

	public MCLinearLayout(Context context) {
		super(context);
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		scalX = dm.widthPixels / 720f;
		density = dm.density;
	}

	public int getIntForScalX(int px) {
		// Rounds design pixels to screen pixels; on a 1080-wide screen, 100 becomes 150.
		return Math.round(px * scalX);
	}
}
