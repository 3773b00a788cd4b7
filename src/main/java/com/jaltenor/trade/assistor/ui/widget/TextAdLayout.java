/*
 * Lays out an ad row in code inside this horizontal layout. A 48 dp square image sits on the left,
 * next to a vertical column with the title above the description. Callers load the image through
 * getImageView and fill the texts and the URL through the setters.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图文广告：图标、标题与说明
 */
public class TextAdLayout extends LinearLayout {

	private ImageView mImageView;
	private TextView mTitle;
	private TextView mDiscription;
	private String mUrl;

	public TextAdLayout(Context context) {
		super(context);
		mImageView = new ImageView(context);
		// 48 dp in pixels, for example 96 px at density 2.0.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		addView(mImageView, new LinearLayout.LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		mTitle = new TextView(context);
		mDiscription = new TextView(context);
		texts.addView(mTitle);
		texts.addView(mDiscription);
		addView(texts);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setDiscription(String discription) {
		mDiscription.setText(discription);
	}
}
