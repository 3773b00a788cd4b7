/*
 * Builds, in code, a white padded panel holding a fixed message and one button. Click listeners
 * set on the panel go to the button.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示卸载旧版（com.jaltenor）的对话框内容
 */
public class UninstallDialogLayout extends LinearLayout {

	private Button mButton;

	public UninstallDialogLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 16 dp in pixels on every side, for example 32 px at density 2.0.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		TextView message = new TextView(context);
		message.setText("检测到手机上装有旧版魔游游，建议卸载旧版本。");
		addView(message);
		mButton = new Button(context);
		mButton.setText("卸载旧版");
		addView(mButton);
	}

	/** 对话框的点击监听作用在卸载按钮上 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// DialogHelper.show calls setOnClickListener on the view it displays, so its listener
		// fires only from this button and not from taps elsewhere on the panel.
		mButton.setOnClickListener(l);
	}
}
