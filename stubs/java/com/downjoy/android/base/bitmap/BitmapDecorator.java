// Stands in for the downjoy base library's bitmap decorator (outside code).
package com.downjoy.android.base.bitmap;

import android.graphics.Bitmap;

public interface BitmapDecorator {

	/** Returns the bitmap to show; null keeps the loaded one. */
	Bitmap decorate(Bitmap bitmap);
}
