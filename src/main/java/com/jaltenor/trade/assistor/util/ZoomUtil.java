/*
 * Scales design pixels to this screen against a 720x1280 design. On a 1080-pixel-wide screen,
 * getIntForScalX(100) gives 100*1080/720 = 150.
 */
package com.jaltenor.trade.assistor.util;

import android.util.DisplayMetrics;

import com.jaltenor.trade.assistor.JaltenorApp;

/**
 * 按 720x1280 的设计尺寸换算成本机屏幕的像素
 */
public class ZoomUtil {

	public static int getIntForScalX(int px) {
		DisplayMetrics dm = JaltenorApp.get().getResources().getDisplayMetrics();
		return Math.round(px * dm.widthPixels / 720f);
	}

	public static int getIntForScalY(int px) {
		DisplayMetrics dm = JaltenorApp.get().getResources().getDisplayMetrics();
		return Math.round(px * dm.heightPixels / 1280f);
	}
}
