// Stands in for the downjoy base library's bitmap callback (outside code).
package com.downjoy.android.base.bitmap;

public abstract class BitmapLoadedCallback {

	final BitmapDecorator decorator;

	public BitmapLoadedCallback(BitmapLoader loader, String url, BitmapDecorator decorator) {
		this.decorator = decorator;
	}

	/** Called on the main thread when the bitmap has loaded. */
	public abstract void onResponse(BitmapContainer container);
}
