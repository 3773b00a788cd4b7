/*
 * Forced-upgrade screen. It hides the bottom navigation bar and shows an UpgradeDialog, filled
 * from the stored UPGRADE_INFO preference and centered as the page content. Confirm opens
 * UpgradeActivity and finishes this page. Cancel and the back key both end in
 * BroadcastHelper.sendExit, so the user cannot return to a previous page.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.UpgradeDialog;
import com.jaltenor.trade.assistor.util.BroadcastHelper;
import com.jaltenor.trade.assistor.util.PreferenceUtil;

/**
 * 强制升级: 升级提示占满页面, 确认开始下载, 取消或返回则退出应用
 */
public class ForceUpgradeActivity extends BaseActivity {

	@Override
	protected View getMainViewInOnCreateMethod() {
		getBottomNavigationBar().setVisibility(View.GONE);
		UpgradeDialog dialog = new UpgradeDialog(this);
		// With no saved upgrade info, the dialog receives an empty string.
		dialog.setWebInfo(PreferenceUtil.getInstance(this).getString("UPGRADE_INFO", ""));
		dialog.setConfirm(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ForceUpgradeActivity.this, UpgradeActivity.class));
				finish();
			}
		});
		dialog.setCancel(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Wrapping the dialog in a centered LinearLayout makes it sit in the middle of the page
		// rather than float as a window.
		LinearLayout box = new LinearLayout(this);
		box.setGravity(Gravity.CENTER);
		box.addView(dialog);
		return box;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("版本更新", null);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never just closes this page; besides
		// confirming, exiting is the only way out.
		BroadcastHelper.sendExit();
	}
}
