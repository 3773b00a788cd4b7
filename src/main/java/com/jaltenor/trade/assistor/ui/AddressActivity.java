/*
 * Address page with no content of its own: getMainView returns null, and onResume only registers
 * the page as current and sets the title with a back action.
 */
package com.jaltenor.trade.assistor.ui;

import android.view.View;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;

/**
 * 收货地址（ProfileActivity 不传任何数据，只显示标题栏和返回）
 */
public class AddressActivity extends BaseActivity {

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering in onResume keeps the app's current activity correct whenever the user
		// returns here.
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("收货地址", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
