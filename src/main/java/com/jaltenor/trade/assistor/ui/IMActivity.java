/*
 * Shows the sessionKey extra inside the order_im_session string resource, as one padded text view
 * under a title bar whose back action finishes the page.
 */
package com.jaltenor.trade.assistor.ui;

import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;

/**
 * 在线客服：显示传入的会话（extra "sessionKey"）
 */
public class IMActivity extends BaseActivity {

	@Override
	protected View getMainViewInOnCreateMethod() {
		TextView session = new TextView(this);
		session.setPadding(20, 20, 20, 20);
		session.setTextColor(getResources().getColor(R.color.order_text));
		// If the extra is missing, getStringExtra returns null and the format prints it as null.
		session.setText(getString(R.string.order_im_session, getIntent().getStringExtra("sessionKey")));
		return session;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle(getString(R.string.order_im_nav_title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes directly, so the previous page on the stack is shown again.
				finish();
			}
		});
	}
}
