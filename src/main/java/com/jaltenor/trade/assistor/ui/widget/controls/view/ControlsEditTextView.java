/*
 * Builds a titled text field from the model and validates it. The value is always the trimmed
 * text, and checkCorrect reports failures through the field's error popup.
 */
package com.jaltenor.trade.assistor.ui.widget.controls.view;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.data.to.ModelViewItemTo;
import com.jaltenor.trade.assistor.util.TextUtils;

/**
 * 输入框：标题、提示（notice）、最大长度，检查必填与正则（不符时显示 regexError）
 */
public class ControlsEditTextView extends ControlsBaseView {

	private EditText mEditText;

	public ControlsEditTextView(Context context) {
		super(context);
	}

	@Override
	public void createViewFromModel(ModelViewItemTo model) {
		mModel = model;
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(mContext);
		title.setText(model.title);
		layout.addView(title);
		mEditText = new EditText(mContext);
		mEditText.setHint(model.notice);
		// Only an all-digit maxLength is applied: "20" adds a 20-character filter, while an empty
		// or non-numeric string leaves input unlimited.
		if (model.maxLength.matches("\\d+")) {
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(model.maxLength)) });
		}
		// The value is set after the filter, so a preset value longer than the limit is cut to fit
		// it.
		mEditText.setText(model.value);
		layout.addView(mEditText);
		mView = layout;
	}

	@Override
	public boolean checkCorrect() {
		String value = getValue();
		String error = null;
		// An empty optional field passes without the regex check.
		if (TextUtils.isEmpty(value)) {
			if (mModel.required) {
				error = "请输入" + mModel.title;
			}
		} else if (TextUtils.isNotEmpty(mModel.regex) && !value.matches(mModel.regex)) {
			// Reached when the trimmed value is non-empty and does not fully match the regex,
			// because String.matches tests the whole string.
			error = TextUtils.isNotEmpty(mModel.regexError) ? mModel.regexError : mModel.title + "格式不正确";
		}
		// Passing null clears an error left over from an earlier check.
		mEditText.setError(error);
		if (error != null) {
			// Focus moves to the failing field so the user sees the message.
			mEditText.requestFocus();
		}
		return error == null;
	}

	@Override
	public String getValue() {
		return mEditText.getText().toString().trim();
	}

	@Override
	public void setValue(String value) {
		mEditText.setText(value);
	}

	@Override
	public void recycle() {
		mEditText = null;
		super.recycle();
	}
}
