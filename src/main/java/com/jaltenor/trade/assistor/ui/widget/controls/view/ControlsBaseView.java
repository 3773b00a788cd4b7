/*
 * Base for form controls built from a ModelViewItemTo. Call createViewFromModel first, then use
 * getView, checkCorrect, getValue, setValue and getKeyOfName, and call recycle last. The defaults
 * accept any input and hold no value.
 */
package com.jaltenor.trade.assistor.ui.widget.controls.view;

import android.content.Context;
import android.view.View;

import com.jaltenor.trade.assistor.data.to.ModelViewItemTo;
import com.jaltenor.trade.assistor.util.TextUtils;

/**
 * 表单控件的基类：由 ModelViewItemTo 建出 View，检查、读取、填写与释放它的值
 */
public abstract class ControlsBaseView {

	protected Context mContext;
	protected ModelViewItemTo mModel;
	protected View mView;

	public ControlsBaseView(Context context) {
		mContext = context;
	}

	/** 记下 model 并建出 mView */
	public abstract void createViewFromModel(ModelViewItemTo model);

	public View getView() {
		return mView;
	}

	/** 不通过时在控件上显示原因 */
	public boolean checkCorrect() {
		return true;
	}

	public String getValue() {
		return null;
	}

	/** 提交时的参数名；没有名称的控件不提交 */
	public String getKeyOfName() {
		// Reads mModel, so createViewFromModel must have run first. An empty name gives null.
		return TextUtils.isNotEmpty(mModel.name) ? mModel.name : null;
	}

	public void setValue(String value) {
	}

	/**
	 * Subclasses drop their own views first and then call this. Afterwards the object holds no
	 * context, model or view and should not be used again.
	 */
	public void recycle() {
		mView = null;
		mModel = null;
		mContext = null;
	}
}
