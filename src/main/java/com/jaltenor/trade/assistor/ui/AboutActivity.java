/*
 * Shows the app label and version name in one centered text view, under a title bar whose back
 * action calls onBackPressed.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;

/**
 * 关于: 应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected View getMainViewInOnCreateMethod() {
		String version;
		// If the package lookup fails, the version is left empty, so the text still shows the
		// label and the version prefix.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		text.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\n版本 " + version);
		return text;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here rather than in onCreate keeps the app's current activity correct each
		// time the user comes back to this page.
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("关于", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
