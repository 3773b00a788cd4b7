/*
 * Footer row for lists that shows either a spinner with a loading message or a failure message
 * with a retry button. The two show methods switch between those states, and the caller supplies
 * the retry action through setRetryOnClick.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载中/加载失败行
 */
public class DGLoading extends LinearLayout {

	private final ProgressBar mProgress;
	private final TextView mText;
	private final Button mRetry;

	public DGLoading(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Converts 8dp to pixels, giving 16px at density 2.0, for the row and text padding.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(mProgress);
		mText = new TextView(context);
		mText.setPadding(pad, 0, pad, 0);
		addView(mText);
		mRetry = new Button(context);
		mRetry.setText("重试");
		addView(mRetry);
		// Starts in the loading state, so a newly created footer hides the retry button.
		showLoadingItem();
	}

	public void showLoadingItem() {
		mProgress.setVisibility(View.VISIBLE);
		mText.setText("正在加载…");
		mRetry.setVisibility(View.GONE);
	}

	public void showLoadedErrorItem() {
		mProgress.setVisibility(View.GONE);
		mText.setText("加载失败");
		mRetry.setVisibility(View.VISIBLE);
	}

	public void setRetryOnClick(View.OnClickListener listener) {
		mRetry.setOnClickListener(listener);
	}
}
