/*
 * Both methods ignore the Context and return ZoomUtil's width-based scaling of a design value.
 */
package com.jaltenor.trade.assistor.util;

import android.content.Context;

/**
 * 界面尺寸换算（720 像素宽的设计稿）
 */
public class UiUtils {

	public static int getIntForScalX(Context context, int px) {
		return ZoomUtil.getIntForScalX(px);
	}

	public static int getInt(Context context, int px) {
		return ZoomUtil.getIntForScalX(px);
	}
}
