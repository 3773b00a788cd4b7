/*
 * Drives HomeActivity under Robolectric and checks its main behaviours: the image ad gallery and
 * its dots, the hot-game tiles that flip on a shake, the buttons that need a login, the
 * double-back exit, the uninstall prompt for an old package and the first-run guide. Each test
 * builds a fresh activity through home(), acts on its views, and reads the outcome from the
 * intents the shadow application records, from toasts, or from PreferenceUtil. setUp must add an
 * accelerometer to the shadow SensorManager before any activity is built, because shake() sends
 * its event to listeners of that sensor. Asynchronous loading is awaited with waitFor.
 */
package com.jaltenor.trade.assistor;

import static com.jaltenor.trade.assistor.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltenor.trade.assistor.data.to.AdvItemTO;
import com.jaltenor.trade.assistor.ui.HomeActivity;
import com.jaltenor.trade.assistor.ui.GameActvity;
import com.jaltenor.trade.assistor.ui.widget.DGGallery;
import com.jaltenor.trade.assistor.ui.widget.ImageAdGallery;
import com.jaltenor.trade.assistor.ui.widget.ImageAdGalleryDot;
import com.jaltenor.trade.assistor.util.DialogHelper;
import com.jaltenor.trade.assistor.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Shadowed sensor service that holds the test accelerometer; shake() sends events through it.
	 */
	private SensorManager sensors;
	/**
	 * Used to check what HomeActivity persists and to seed its cached ad list.
	 */
	private PreferenceUtil prefs;

	@Before
	public void setUp() {
		AppTestSupport.start();
		prefs = PreferenceUtil.getInstance(JaltenorApp.get());
		sensors = (SensorManager) JaltenorApp.get().getSystemService(Context.SENSOR_SERVICE);
		// Without this sensor, getDefaultSensor in shake() would find no accelerometer to build
		// the event for.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private HomeActivity home() {
		// setup() takes the activity through creation to a resumed, visible state before it is
		// returned.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private Intent next() {
		// Pops the oldest recorded start, so each call consumes one intent and returns null when
		// none are left; tests read intents in the order the app started them.
		return shadowOf(JaltenorApp.get()).getNextStartedActivity();
	}

	/**
	 * Depth-first search that returns the first view that is an instance of c and, when text is
	 * non-null, whose text equals it. The text check casts to TextView, so a non-null text must go
	 * with a TextView class (Button qualifies). Returns null when nothing matches.
	 */
	private static View find(View v, Class<?> c, String text) {
		if (c.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
			return v;
		// The loop condition also checks for ViewGroup, so leaf views skip the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), c, text);
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * The cast assumes the id names a TextView.
	 */
	private static String title(HomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void shake() {
		// Sends one accelerometer reading of x = 30, y = 0, z = 0; the tests rely on
		// HomeActivity's listener counting it as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 30, 0, 0 }).build());
	}

	@Test
	public void adGalleryFilledAdvancesEvery4sAndOpensNews() {
		HomeActivity a = home();
		ImageAdGallery g = a.findViewById(R.id.home_view_image_ad_gallery);
		ImageAdGalleryDot dot = a.findViewById(R.id.home_view_image_ad_gallerydot);
		// The gallery fills asynchronously, so this waits until three ads and three dots exist and
		// the first dot is selected.
		waitFor(() -> g.getCount() == 3 && dot.getChildCount() == 3 && dot.getChildAt(0).isSelected());
		// Moving the main looper's clock forward 4000 ms lets the gallery's timed advance fire
		// once, from position 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		waitFor(() -> g.getSelectedItemPosition() == 1 && dot.getChildAt(1).isSelected());
		// Waits for the recommended-game label, then clicks its parent, the view the test expects
		// to carry the click listener.
		waitFor(() -> find(a.findViewById(R.id.home_view_recommend_game), TextView.class, "星际远征") != null);
		((View) find(a.findViewById(R.id.home_view_recommend_game), TextView.class, "星际远征").getParent()).performClick();
		Intent game = next();
		assertEquals(GameActvity.class.getName(), game.getComponent().getClassName());
		assertEquals("星际远征", game.getStringExtra("keyword"));
		// Tapping ad 0 opens its news page; the start arrives later, hence the wait on the
		// activity's shadow.
		g.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent news = next();
		assertEquals("新手交易指南", news.getStringExtra("title"));
		assertTrue(news.getStringExtra("content").contains("选择游戏和商品"));
	}

	@Test
	public void hotGamesSplitByPositionAndFlipOnShakeOnlyAfterInterval() throws Exception {
		HomeActivity a = home();
		// Tiles load asynchronously; the first front title shows when they are ready.
		waitFor(() -> "仙境传说".equals(title(a, R.id.home_view_image_adv_uri_first_title)));
		// by position: odd ones on the front, even ones on the turn face
		assertEquals("三国账号", title(a, R.id.home_view_image_adv_uri_fifth_title));
		assertEquals("星际账号", title(a, R.id.home_view_image_adv_uri_fifth_title_trun));
		View turn = a.findViewById(R.id.home_view_image_adv_uri_first_icon_trun);
		// The turn face keeps the AdvItemTO it currently shows in its tag, so the tag reveals
		// which side a shake has selected.
		assertEquals("仙境传说", ((AdvItemTO) turn.getTag()).title);
		shake();
		assertEquals("三国霸业", ((AdvItemTO) turn.getTag()).title);
		shake(); // within 500 ms of the last shake: ignored
		assertEquals("三国霸业", ((AdvItemTO) turn.getTag()).title);
		// 600 ms is more than the 500 ms gap, so the next shake counts again and flips the tile
		// back.
		Thread.sleep(600);
		shake();
		assertEquals("仙境传说", ((AdvItemTO) turn.getTag()).title);
		turn.performClick();
		Intent web = next();
		assertEquals("仙境传说", web.getStringExtra("title"));
		// The web intent for the tile carries the item's title and a URL ending in that item's
		// page path.
		assertTrue(web.getStringExtra("url").endsWith("/appserver/page/3"));

		// Builds items with positions 1 to 12 so the count goes beyond the tiles.
		List<AdvItemTO> twelve = new ArrayList<>();
		for (int p = 1; p <= 12; p++) {
			AdvItemTO t = new AdvItemTO();
			t.title = "游戏" + p;
			t.position = p;
			twelve.add(t);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(twelve);
		// Serialized list, Base64-encoded with flags 0, stored under the key HomeActivity reads as
		// its cached ad list on the next build.
		prefs.saveString("KEY_HOME_ADV_KEY", Base64.encodeToString(bytes.toByteArray(), 0));
		// Trace: odd positions go to the front faces, 1, 3, 5, 7, 9, so the fifth front title
		// comes from position 9.
		assertEquals("游戏9", title(home(), R.id.home_view_image_adv_uri_fifth_title)); // past ten: not shown
	}

	@Test
	public void buttonsAskForLoginWhenLoggedOutAndMoreGamesOpensGames() {
		HomeActivity a = home();
		a.findViewById(R.id.home_view_image_card_sell).performClick();
		Intent login = next();
		// While logged out, card sell opens LoginActivity2 and passes the requested screen under
		// KEY_INTENT_WHICH_ACTIVITY.
		assertTrue(login.getComponent().getClassName().endsWith("LoginActivity2"));
		assertEquals("CARD_SELL_ACTIVITY", login.getStringExtra("KEY_INTENT_WHICH_ACTIVITY"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.home_view_image_recharge).performClick();
		assertEquals("RECHARGE_ACTIVITY", next().getStringExtra("KEY_INTENT_WHICH_ACTIVITY"));
		a.findViewById(R.id.home_view_image_more_game).performClick();
		// More games opens GameActvity without asking for a login.
		assertTrue(next().getComponent().getClassName().endsWith("GameActvity"));
	}

	@Test
	public void backTwiceWithin5sSendsExit() throws Exception {
		HomeActivity a = home();
		// The first press shows the hint toast and records the press time in mLastExitTime.
		a.onBackPressed();
		assertEquals("再按一次退出魔游游", ShadowToast.getTextOfLatestToast());
		// The field is private, so reflection back-dates it instead of waiting five seconds.
		java.lang.reflect.Field last = HomeActivity.class.getDeclaredField("mLastExitTime");
		last.setAccessible(true);
		last.setLong(a, System.currentTimeMillis() - 5001); // first press now outside the window
		// This press counts as a new first press, so the activity keeps running.
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		// Second press inside the window finishes the activity; on exit the cached ad list is
		// cleared, as the last assertion checks.
		a.onBackPressed();
		waitFor(a::isFinishing);
		assertEquals("", prefs.getString("KEY_HOME_ADV_KEY", ""));
	}

	@Test
	public void oldPackagePromptsUninstallUntilBackDismissesIt() {
		PackageInfo old = new PackageInfo();
		old.packageName = "com.jaltenor";
		// An installed package with this name makes HomeActivity show the uninstall dialog, held
		// in the static DialogHelper.uninstallDialog.
		shadowOf(JaltenorApp.get().getPackageManager()).installPackage(old);
		home();
		// Clicks the first Button in the dialog's window, the one the test expects to start the
		// uninstall.
		find(DialogHelper.uninstallDialog.getWindow().getDecorView(), Button.class, null).performClick();
		Intent uninstall = next();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.jaltenor", uninstall.getDataString());
		// A new home screen shows the prompt again, because only the back key dismisses it for
		// good.
		home();
		assertTrue(DialogHelper.uninstallDialog.isShowing());
		// Back closes the dialog and stores false under KEY_HOME_UNINSTALL_KEY.
		DialogHelper.uninstallDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(DialogHelper.uninstallDialog.isShowing());
		assertFalse(prefs.getBoolean("KEY_HOME_UNINSTALL_KEY", true));
	}

	@Test
	public void firstRunGuideCoversHomeUntilItsLastPageIsTapped() {
		HomeActivity a = home();
		// On first run a DGGallery guide covers the home screen; tapping position 2, its last
		// page, removes it.
		DGGallery guide = (DGGallery) find(a.getParentView(), DGGallery.class, null);
		guide.performItemClick(null, 2, 2);
		assertNull(find(a.getParentView(), DGGallery.class, null));
		assertFalse(prefs.getBoolean("KEY_IS_FIRST", true));
		// With KEY_IS_FIRST now false, a newly built home screen shows no guide.
		assertNull(find(home().getParentView(), DGGallery.class, null));
	}
}
