/*
 * Downloads an update APK from the URL stored in preferences and launches it when the system
 * download finishes. On the first resume it builds a DownloadManager request and registers a
 * completion receiver. It then starts at once on Wi-Fi or waits for a button tap otherwise.
 * startDown stores the enqueue id and begins a 200 ms polling loop that pushes progress into the
 * layout. The receiver matches that id, stops polling and hands the local file URI to
 * Utils.startApk, and onDestroy stops polling and unregisters the receiver.
 */
package com.jaltenor.trade.assistor.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.ui.widget.UpgradingLayout;
import com.jaltenor.trade.assistor.util.BroadcastHelper;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.jaltenor.trade.assistor.util.Utils;

public class UpgradeActivity extends BaseActivity {

	/**
	 * True until the first onResume sets up the download; any later resume opens HomeActivity
	 * instead of starting another download.
	 */
	boolean firstView = true;

	DownloadCompleteReceiver receiver;

	DownloadManager.Request down;

	UpgradingLayout layout;

	QueryRunnable runnable;

	DownloadManager manager;

	@Override
	protected View getMainView() {
		getBottomNavigationBar().setVisibility(View.GONE);
		if (layout == null) {
			layout = new UpgradingLayout(this);
		}
		return layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PreferenceUtil preference = PreferenceUtil.getInstance(JaltenorApp.get().getContext());
		layout.setWebInfo(preference.getString("UPGRADE_INFO", ""));
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("魔游游手机网游交易", null);
		if (!firstView) {
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
		} else {
			firstView = false;
			runnable = new QueryRunnable();
			getNavigationBarWidget().setCustomStyle("魔游游手机网游交易", null);
			String URL = preference.getString("UPGRADE_URL", "");
			// With no stored URL nothing is downloaded and onBackPressed decides what happens
			// next; receiver stays null, so onDestroy skips unregistering.
			if (TextUtils.isEmpty(URL)) {
				onBackPressed();
				return;
			}
			manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			down = new DownloadManager.Request(Uri.parse(URL));
			receiver = new DownloadCompleteReceiver();
			registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			down.setVisibleInDownloadsUi(false);
			down.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "jaltenor.apk");
			// Off Wi-Fi the download waits for the user to tap the layout's button, which hides
			// itself and then starts the download.
			if (!Utils.isWifi()) {
				layout.showButton();
				layout.setBtnListener(new View.OnClickListener() {
					public void onClick(View v) {
						layout.hiddenButton();
						startDown();
					}
				});
			} else {
				startDown();
			}
		}

	}

	public void startDown() {
		runnable.DownID = manager.enqueue(down);
		startQuery();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void startQuery() {
		JaltenorApp.get().getHandler().postDelayed(runnable, 200);
	}

	private void stopQuery() {
		JaltenorApp.get().getHandler().removeCallbacks(runnable);
	}

	private void queryState() {
		// Reads the first currently running download; an empty result returns without updating
		// progress.
		Cursor c = manager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING));
		if (c == null) {
			Toast.makeText(this, "当前无下载!", Toast.LENGTH_LONG).show();
		} else {
			if (!c.moveToFirst()) {
				c.close();
				return;
			}
			double totalSize = c.getDouble(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			double downSize = c.getDouble(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			// Progress is rounded up to a whole percent: 512 of 2048 bytes gives 25, and 1 of 300
			// gives 1.
			layout.setProgress((int) Math.ceil(downSize * 100 / totalSize));
			c.close();
		}
	}

	protected void onDestroy() {
		stopQuery();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		manager = null;
		super.onDestroy();
	}

	class QueryRunnable implements Runnable {
		public long DownID;

		@Override
		public void run() {
			queryState();
			// Reposts itself every 200 ms until stopQuery removes it from the shared handler.
			JaltenorApp.get().getHandler().postDelayed(runnable, 200);
		}
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// Completions of other downloads, or any that arrive before a download was
				// enqueued, are ignored.
				if (runnable == null || id != runnable.DownID) {
					return;
				}
				layout.setProgress(100);
				stopQuery();
				Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
				if (c.moveToFirst()) {
					String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					Utils.startApk(filePath);
				}
				c.close();
			}
		}
	}

	@Override
	public void onBackPressed() {
		PreferenceUtil preference = PreferenceUtil.getInstance(this);
		// A stored UPGRADE_FORCE of 1 sends the exit broadcast; any other value, including the
		// default -1 when the key is absent, opens SettingActivity.
		int force = preference.getInt("UPGRADE_FORCE", -1);
		if (force == 1) {
			BroadcastHelper.sendExit();
		} else {
			startActivity(new Intent(this, SettingActivity.class));
		}

	}

}
