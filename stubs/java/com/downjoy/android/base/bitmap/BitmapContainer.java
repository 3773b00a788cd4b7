// Stands in for the downjoy base library's bitmap request handle (outside code).
package com.downjoy.android.base.bitmap;

import android.graphics.Bitmap;

public class BitmapContainer {

	Bitmap bitmap;
	private final String url;
	volatile boolean cancelled;

	BitmapContainer(Bitmap bitmap, String url) {
		this.bitmap = bitmap;
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getRequestUrl() {
		return url;
	}

	/** The callback of a cancelled request is not called. */
	public void cancelRequest() {
		cancelled = true;
	}
}
