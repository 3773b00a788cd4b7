/*
 * Plain horizontal Gallery for an item's screenshots; it only passes both constructors through,
 * with Gallery's deprecation warning suppressed.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 商品截图横向浏览
 */
@SuppressWarnings("deprecation")
public class GameItemGallery extends Gallery {

	public GameItemGallery(Context context) {
		super(context);
	}

	public GameItemGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
