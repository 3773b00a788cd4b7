/*
 * Content view for an information dialog, with a title, body text and a confirm button, plus
 * setters to fill the two texts. The confirm button closes the dialog through
 * DialogHelper.dismissDialog, so this view relies on DialogHelper having shown it.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.util.DialogHelper;

/**
 * 信息展示框：标题和正文（由 DialogHelper.showInfoMationDialog 显示）
 */
public class InfoMationConfirmLayout extends LinearLayout {

	private final TextView mTitle;
	private final TextView mContent;

	public InfoMationConfirmLayout(Context context) {
		super(context);
		inflate(context, R.layout.order_info_confirm, this);
		mTitle = (TextView) findViewById(R.id.order_info_title);
		mContent = (TextView) findViewById(R.id.order_info_content);
		findViewById(R.id.order_info_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.dismissDialog();
			}
		});
	}

	public void setTitleInfo(String title) {
		mTitle.setText(title);
	}

	/**
	 * The string is set as plain text on a TextView; it is not rendered as a web page.
	 */
	public void setWebInfo(String info) {
		mContent.setText(info);
	}
}
