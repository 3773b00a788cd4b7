/*
 * Content view for a payment-password dialog: it inflates a notice line, a password field and a
 * confirm button. The button submits nothing itself. The listener attached to the layout reads the
 * entered text through getInput and can write messages into getNoticeTextView.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;

/**
 * 支付密码输入框（由 DialogHelper.showInputPwConfirmDialog 显示）
 */
public class InputPwConfirmLayout extends LinearLayout {

	private final TextView mNotice;
	private final EditText mInput;

	public InputPwConfirmLayout(Context context) {
		super(context);
		inflate(context, R.layout.order_input_pw_confirm, this);
		mNotice = (TextView) findViewById(R.id.order_pw_notice);
		mInput = (EditText) findViewById(R.id.order_pw_input);
		// DialogHelper sets the submit listener on this layout; the button clicks it.
		findViewById(R.id.order_pw_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
	}

	public TextView getNoticeTextView() {
		return mNotice;
	}

	public String getInput() {
		return mInput.getText().toString();
	}
}
