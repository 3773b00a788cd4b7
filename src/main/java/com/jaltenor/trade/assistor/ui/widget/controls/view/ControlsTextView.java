/*
 * Shows a read-only line made of the model's title followed directly by its value. It keeps the
 * base defaults for checking and value.
 */
package com.jaltenor.trade.assistor.ui.widget.controls.view;

import android.content.Context;
import android.widget.TextView;

import com.jaltenor.trade.assistor.data.to.ModelViewItemTo;

/**
 * 表单中的说明文字
 */
public class ControlsTextView extends ControlsBaseView {

	public ControlsTextView(Context context) {
		super(context);
	}

	@Override
	public void createViewFromModel(ModelViewItemTo model) {
		mModel = model;
		TextView textView = new TextView(mContext);
		textView.setText(model.title + model.value);
		mView = textView;
	}
}
