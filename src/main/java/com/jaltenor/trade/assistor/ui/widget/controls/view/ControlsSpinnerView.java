/*
 * Builds a titled drop-down whose labels are the names in model.values. It maps between the
 * selected position and the id at the same index of that list, so setValue and getValue both
 * depend on the adapter keeping that order.
 */
package com.jaltenor.trade.assistor.ui.widget.controls.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltenor.trade.assistor.data.to.ModelViewItemTo;
import com.jaltenor.trade.assistor.data.to.ModelViewSpinnerValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框：选项来自 ModelViewItemTo.values，值为所选项的 id
 */
public class ControlsSpinnerView extends ControlsBaseView {

	private Spinner mSpinner;

	public ControlsSpinnerView(Context context) {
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
		List<String> names = new ArrayList<String>();
		// The label list keeps the order of model.values, and that order is what getValue and
		// setValue use as positions.
		for (ModelViewSpinnerValues v : model.values) {
			names.add(v.name);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner = new Spinner(mContext);
		mSpinner.setAdapter(adapter);
		layout.addView(mSpinner);
		// Runs after mModel is set, because setValue reads mModel.values. When no id matches, the
		// spinner keeps its default selection.
		setValue(model.value);
		mView = layout;
	}

	@Override
	public boolean checkCorrect() {
		// Optional spinners always pass, and a required one fails only when no valid position is
		// selected.
		return !mModel.required || getValue() != null;
	}

	@Override
	public String getValue() {
		int position = mSpinner.getSelectedItemPosition();
		// An empty list yields position -1, which falls outside the range and returns null.
		return position >= 0 && position < mModel.values.size() ? mModel.values.get(position).id : null;
	}

	@Override
	public void setValue(String value) {
		for (int i = 0; i < mModel.values.size(); i++) {
			// The loop does not stop at a match, so with duplicate ids the last one is selected.
			if (mModel.values.get(i).id.equals(value)) {
				mSpinner.setSelection(i);
			}
		}
	}

	@Override
	public void recycle() {
		mSpinner = null;
		super.recycle();
	}
}
