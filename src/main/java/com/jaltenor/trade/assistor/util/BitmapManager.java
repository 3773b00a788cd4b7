/*
 * Copies a bitmap into a new ARGB_8888 bitmap clipped to a rounded or square-cornered rectangle.
 * The source bitmap is only read.
 */
package com.jaltenor.trade.assistor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 图标加工：圆角或直角的 ARGB 副本
 */
public class BitmapManager {

	public static Bitmap toRoundCorner(Bitmap bitmap) {
		// The corner radius is one eighth of the shorter side, so a 96 x 64 bitmap gets a radius
		// of 8.
		return toCorner(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f);
	}

	public static Bitmap toNoRoundCorner(Bitmap bitmap) {
		return toCorner(bitmap, 0);
	}

	private static Bitmap toCorner(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rectangle first draws an opaque mask. SRC_IN then keeps bitmap pixels only where the
		// mask is, so the corners outside it stay transparent.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
