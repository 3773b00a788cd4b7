/*
 * One banner page: a FrameLayout holding a single ImageView that fills it and stretches its image
 * to the full bounds. Callers load the picture through getImageView.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 顶部图集的一页：一张铺满的图片
 */
public class ImageAdLayout extends FrameLayout {

	private ImageView mImageView;

	public ImageAdLayout(Context context) {
		super(context);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getImageView() {
		return mImageView;
	}
}
