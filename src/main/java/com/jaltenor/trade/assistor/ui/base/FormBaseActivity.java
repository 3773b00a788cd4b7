/*
 * Base for server-described forms, where each subclass passes a form type and a title. onCreate
 * fetches the form description with the token, and when a ModelViewTO arrives, ControlsViewManger
 * builds the controls, which are inserted above the submit button. Submit collects values from the
 * manager, adds the token and posts them to the submit Uri for the same type, and the server's
 * resultMsg is shown in a toast. onDestroy recycles the manager. The load callback writes into
 * mFormLayout, so the content view must already be built when it runs.
 */
package com.jaltenor.trade.assistor.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.data.to.ModelViewTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.widget.controls.ControlsViewManger;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器描述的表单页（话费直充、账户充值）：载入表单，由 ControlsViewManger 建出，检查通过后提交，
 * 显示服务器的 resultMsg
 */
public abstract class FormBaseActivity extends BaseActivity {

	private final String mType;
	private final String mTitle;
	private LinearLayout mFormLayout;
	/**
	 * Null until the form description arrives; submit does nothing while it is null.
	 */
	private ControlsViewManger mViewManger;

	protected FormBaseActivity(String type, String title) {
		mType = type;
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNavigationBarWidget().setCustomStyle(mTitle, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The loader is a ResultCallback subclass, so it shares the message toast, and it
		// overrides onSuccess to build the form.
		DetailModelUtil.getData(UriHelper.getModelViewUri(mType), tokenParams(),
				new ResultCallback() {
					@Override
					public void onSuccess(Object t) {
						// Any other payload type is ignored, and the page keeps only the submit
						// button.
						if (t instanceof ModelViewTO) {
							mViewManger = new ControlsViewManger(FormBaseActivity.this);
							View form = mViewManger.getViewFromData(((ModelViewTO) t).modelViewListTo);
							// A null view from the manager leaves the layout unchanged.
							if (form != null) {
								// Index 0 puts the form above the submit button that was added
								// when the page was built.
								mFormLayout.addView(form, 0);
							}
						}
					}
				});
	}

	@Override
	protected View getMainViewInOnCreateMethod() {
		ScrollView scrollView = new ScrollView(this);
		mFormLayout = new LinearLayout(this);
		mFormLayout.setOrientation(LinearLayout.VERTICAL);
		// Converts 12dp to pixels; for example, a density of 2.0 gives 24 px of padding.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mFormLayout.setPadding(pad, pad, pad, pad);
		Button submit = new Button(this);
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		mFormLayout.addView(submit);
		scrollView.addView(mFormLayout);
		return scrollView;
	}

	/** 有控件检查不通过时不提交 */
	private void submit() {
		// A null map, whether because no form has loaded yet or because the manager returned none,
		// means nothing is sent.
		Map<String, String> values = mViewManger == null ? null : mViewManger.getValueOfViews();
		if (values != null) {
			// putAll adds to the manager's map, so a field named token is overwritten with the
			// session token.
			values.putAll(tokenParams());
			DetailModelUtil.getData(UriHelper.getFormSubmitUri(mType), values, new ResultCallback());
		}
	}

	private Map<String, String> tokenParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UriHelper.getToken());
		return params;
	}

	/**
	 * Shared callback for loading and submitting. onSuccess is empty here and overridden by the
	 * loader, and the loading dialog and this activity go to the base callback.
	 */
	private class ResultCallback extends AbstractDataCallback<Object> {
		ResultCallback() {
			super(getmLoadingDialog(), FormBaseActivity.this);
		}

		@Override
		public void onSuccess(Object t) {
		}

		@Override
		public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
			// Shows the server's message for any result code.
			Toast.makeText(FormBaseActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// The manager exists only if the form loaded before the page was destroyed.
		if (mViewManger != null) {
			mViewManger.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected View getMainView() {
		return null;
	}
}
