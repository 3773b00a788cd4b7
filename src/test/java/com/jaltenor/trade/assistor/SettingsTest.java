/*
 * Covers SettingActivity's notice switches and quiet-hours picker, the version check and its
 * upgrade dialog, the forced-upgrade screen, UpgradeActivity's download and install, and
 * WebviewActivity's two ways of loading a page. Results are read back from PreferenceUtil keys,
 * from Robolectric's records of dialogs, toasts, started activities and download requests, and
 * from the WebView shadow. setUp clears LocalBroadcastManager's static instance after the app
 * starts, so each test's broadcasts go through a manager tied to the current Application. The
 * version test changes the server's stored JSON in place and resets the server in finally, so
 * later tests see the seeded version again.
 */
package com.jaltenor.trade.assistor;

import static com.jaltenor.trade.assistor.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jaltenor.trade.assistor.ui.ForceUpgradeActivity;
import com.jaltenor.trade.assistor.ui.SettingActivity;
import com.jaltenor.trade.assistor.ui.UpgradeActivity;
import com.jaltenor.trade.assistor.ui.WebviewActivity;
import com.jaltenor.trade.assistor.ui.widget.UpgradeDialog;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import tradeserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Preferences of the current app, read back after each action.
	 */
	private PreferenceUtil pu;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		// LocalBroadcastManager is a singleton holding the first test's Application (it hands that to onReceive)
		Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		// With the static slot null, the next getInstance builds a manager for the current
		// application.
		f.set(null, null);
		pu = PreferenceUtil.getInstance(JaltenorApp.get());
	}

	private SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * findViewsWithText matches views whose text contains the string, ignoring case; the first
	 * match is clicked, and an empty result throws IndexOutOfBoundsException.
	 */
	private static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void reminderModeStoredForEachSwitchCombination() {
		SettingActivity s = settings();
		CheckBox follow = s.findViewById(R.id.setting_linearlayout_topbox_FollowSystem_OpenOrClose);
		CheckBox ring = s.findViewById(R.id.setting_linearlayout_topbox_Ring_OpenOrClose);
		CheckBox shake = s.findViewById(R.id.setting_linearlayout_topbox_Shake_OpenOrClose);
		View onOff = s.findViewById(R.id.setting_linearlayout_topbox_Info_OpenOrClose);
		// The first toggle of this switch stores NO_NOTICE true; the checkboxes below then set the
		// mode.
		onOff.performClick();
		assertTrue(pu.getBoolean("NO_NOTICE", false));
		// Stored modes: ring alone gives RING_NOTICE, ring and shake give SHOCK_RING_NOTICE, shake
		// alone gives SHOCK_NOTICE.
		ring.setChecked(true);
		assertEquals("RING_NOTICE", pu.getString("KEY_NOTICE", ""));
		shake.setChecked(true);
		assertEquals("SHOCK_RING_NOTICE", pu.getString("KEY_NOTICE", ""));
		ring.setChecked(false);
		assertEquals("SHOCK_NOTICE", pu.getString("KEY_NOTICE", ""));
		shake.setChecked(false); // one of ring/shake stays on
		assertTrue(ring.isChecked());
		assertEquals("RING_NOTICE", pu.getString("KEY_NOTICE", ""));
		// Following the system overrides the ring and shake choice.
		follow.setChecked(true);
		assertEquals("FOLLOW_SYSTEM_NOTICE", pu.getString("KEY_NOTICE", ""));
		// Toggling the switch again stores NO_NOTICE false and sets the mode back to RING_NOTICE,
		// even with follow still checked.
		onOff.performClick();
		assertFalse(pu.getBoolean("NO_NOTICE", true));
		assertEquals("RING_NOTICE", pu.getString("KEY_NOTICE", ""));
	}

	@Test
	public void quietTimeStoredAndPromptFollows() {
		SettingActivity s = settings();
		// The same switch toggled first, then the time row opens the picker dialog.
		s.findViewById(R.id.setting_linearlayout_topbox_Info_OpenOrClose).performClick();
		s.findViewById(R.id.setting_linearlayout_topbox_time).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.setting_time_start)).setValue(22);
		((NumberPicker) d.findViewById(R.id.setting_time_end)).setValue(7);
		// Confirm stores the chosen hours and closes the dialog.
		d.findViewById(R.id.setting_time_confirm).performClick();
		// Runs the posted work so the prompt text is updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Worked case: start 22, end 7; the end is before the start, so the range crosses midnight
		// and reads as 22:00 today to 7:00 the next day. The start alone is stored as 22:00 under
		// SILINCE_STARTTIME.
		assertEquals("今日22:00--次日7:00", pu.getString("SILENCE_NOTICE_TIME", ""));
		assertEquals("22:00", pu.getString("SILINCE_STARTTIME", ""));
		TextView prompt = s.findViewById(R.id.Setting_Push_Notifications_TimeArea_Prompt_Id);
		assertEquals("今日22:00--次日7:00", prompt.getText().toString());
		assertFalse(d.isShowing());
	}

	@Test
	public void newerVersionShowsDialogSameVersionToasts() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.setting_linearlayout_bottombox_upgrade).performClick();
		// The check is asynchronous; the server's versionCode 2 counts as newer, so the dialog
		// shows and the code and URL are saved.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, pu.getInt("UPGRADE_CODE", -1));
		assertTrue(pu.getString("UPGRADE_URL", "").endsWith("/appserver/download/app.apk"));
		Dialog d = ShadowDialog.getLatestDialog();
		// Choosing to ignore this version sets UPGRADE_IGNORE and closes the dialog.
		click(d.getWindow().getDecorView(), "忽略此版本");
		assertTrue(pu.getBoolean("UPGRADE_IGNORE", false));
		assertFalse(d.isShowing());

		// Reflection reaches the server's static JSON store; a versionCode of 1 makes the next
		// check find no newer version.
		Field f = Class.forName("tradeserver.Store").getDeclaredField("data");
		f.setAccessible(true);
		((JSONObject) f.get(null)).getJSONObject("version").put("versionCode", 1);
		try {
			s.findViewById(R.id.setting_linearlayout_bottombox_upgrade).performClick();
			waitFor(() -> pu.getInt("UPGRADE_CODE", -1) == 1);
			// Advancing the clock 200 ms lets the posted toast appear.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
			assertFalse(pu.getBoolean("UPGRADE_IGNORE", true)); // a new code is no longer ignored
		} finally {
			// Restores the seeded version even when an assertion fails.
			TradeServer.reset();
		}
	}

	@Test
	public void upgradeDialogConfirmStartsUpgrade() {
		// A dialog shown directly, without a version check; its update button starts
		// UpgradeActivity.
		UpgradeDialog dialog = new UpgradeDialog(settings());
		com.jaltenor.trade.assistor.util.DialogHelper.showUpgradeDialog(dialog);
		click(dialog, "立即更新");
		assertEquals(UpgradeActivity.class.getName(),
				shadowOf(JaltenorApp.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forcedVersionOpensForceUpgradeWhoseCancelExits() {
		// A newer stored code with UPGRADE_FORCE 0 starts nothing when the settings screen is
		// created.
		pu.saveInt("UPGRADE_CODE", 9);
		pu.saveInt("UPGRADE_FORCE", 0);
		settings();
		assertNull(shadowOf(JaltenorApp.get()).getNextStartedActivity());
		// The static flag is set to true and UPGRADE_FORCE to 1 before the next build; with both,
		// creation starts ForceUpgradeActivity.
		JaltenorApp.isFirstCreatActivity = true;
		pu.saveInt("UPGRADE_FORCE", 1);
		settings();
		Intent i = shadowOf(JaltenorApp.get()).getNextStartedActivity();
		assertEquals(ForceUpgradeActivity.class.getName(), i.getComponent().getClassName());
		Activity force = Robolectric.buildActivity(ForceUpgradeActivity.class, i).setup().get();
		// On the forced screen, ignoring the version finishes the activity once the looper runs.
		click(force.getWindow().getDecorView(), "忽略此版本");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(force.isFinishing());
	}

	@Test
	public void upgradeOffWifiWaitsForButtonThenInstalls() {
		// The update URL on the test server, saved where UpgradeActivity reads it.
		String url = TradeServer.base() + "download/app.apk";
		pu.saveString("UPGRADE_URL", url);
		ConnectivityManager cm = (ConnectivityManager) JaltenorApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, so Utils.isWifi() is false and UpgradeActivity starts no
		// download on its own.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(Utils.isWifi());
		UpgradeActivity u = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		DownloadManager dm = (DownloadManager) u.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(dm).getRequestCount());
		// The start button queues one request for the saved URL.
		click(u.getWindow().getDecorView(), "开始更新");
		// Queries the shadow DownloadManager to get the id of the queued request.
		Cursor c = dm.query(new DownloadManager.Query());
		c.moveToFirst();
		long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
		assertEquals(url, shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
		// A completion broadcast with that id makes UpgradeActivity start an install intent with
		// the APK MIME type.
		u.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(JaltenorApp.get()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void webPageWithUrlAndTokenOrWithContent() {
		JaltenorApp.token = "tk";
		// With the token set, it is appended to the URL; the URL already has a query, so the
		// parameter is joined with & and gives a?x=1&token=tk.
		Utils.startBrowserWithLoginInfo("http://example.com/a?x=1", "帮助");
		Intent i = shadowOf(JaltenorApp.get()).getNextStartedActivity();
		assertEquals("帮助", i.getStringExtra("title"));
		WebviewActivity w = Robolectric.buildActivity(WebviewActivity.class, i).setup().get();
		WebView wv = w.findViewById(R.id.wv_webview);
		assertEquals("http://example.com/a?x=1&token=tk", shadowOf(wv).getLastLoadedUrl());
		// This button hands the page to another app through ACTION_VIEW.
		w.findViewById(R.id.webview_intent).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(JaltenorApp.get()).getNextStartedActivity().getAction());
		// From here on, starting an activity that no app resolves throws ActivityNotFoundException
		// instead of being recorded.
		shadowOf(JaltenorApp.get()).checkActivities(true); // a link no app can open changes nothing
		// The WebView client claims the unknown scheme, so the page does not try to load it.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "nosuchapp://x"));
		// Clicking again must not throw even though starts are now checked.
		w.findViewById(R.id.webview_intent).performClick();

		// An intent with a content extra and no URL: the HTML is loaded as data instead of
		// fetched.
		i = new Intent(JaltenorApp.get(), WebviewActivity.class).putExtra("content", "<p>新闻</p>");
		wv = Robolectric.buildActivity(WebviewActivity.class, i).setup().get().findViewById(R.id.wv_webview);
		assertEquals("<p>新闻</p>", shadowOf(wv).getLastLoadDataWithBaseURL().data);
	}
}
