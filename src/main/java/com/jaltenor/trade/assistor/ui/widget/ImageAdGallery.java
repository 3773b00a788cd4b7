/*
 * Ad banner Gallery that adds a manual advance step and thin wrappers for the selection and touch
 * listeners.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 首页顶部广告图集：setGalleryChange 前进一张，最后一张之后回到第一张
 */
public class ImageAdGallery extends Gallery {

	public ImageAdGallery(Context context) {
		super(context);
	}

	public ImageAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGalleryChange() {
		int count = getCount();
		if (count > 0) {
			// The modulo wraps the index: with 4 images, position 3 advances to 0. The true flag
			// animates the move, and an empty adapter does nothing.
			setSelection((getSelectedItemPosition() + 1) % count, true);
		}
	}

	public void setGalleryItemSelectedLsn(AdapterView.OnItemSelectedListener listener) {
		setOnItemSelectedListener(listener);
	}

	/** 监听不消费触摸，图集照常滑动 */
	public void setOnTouchLsn(View.OnTouchListener listener) {
		setOnTouchListener(listener);
	}
}
