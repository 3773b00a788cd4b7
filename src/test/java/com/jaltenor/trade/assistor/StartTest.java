/*
 * Robolectric tests of app start: SplashActivity moves to HomeActivity after at least three
 * seconds, and credentials saved in PreferenceUtil log in at start. A right password sets the
 * login fields and starts the check-in service with the user id. A wrong one leaves the user
 * logged out and starts no service.
 */
package com.jaltenor.trade.assistor;

import static com.jaltenor.trade.assistor.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltenor.trade.assistor.ui.HomeActivity;
import com.jaltenor.trade.assistor.ui.SplashActivity;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppTestSupport.start();
	}

	/**
	 * Saves user "test" with the encoded password under keys prefixed by that name, turns on
	 * password saving and stamps the auto-login time now, then builds the splash screen that reads
	 * them.
	 */
	private ShadowActivity splashWithSaved(String pwd) {
		PreferenceUtil p = PreferenceUtil.getInstance(JaltenorApp.get());
		p.saveString("USERNAME", "test");
		p.saveString("test_PASSWORD", TextUtils.encode(pwd));
		p.saveBoolean("test_IS_SAVE_PWD", true);
		p.saveLong("AUTO_LOGIN_TIME", System.currentTimeMillis());
		return shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void splashOpensHomeAfterThreeSeconds() {
		// Taken before the build, so the elapsed time counts the whole delay.
		long t0 = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(shadowOf(splash).peekNextStartedActivity());
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - t0 >= 3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The splash screen finishes itself once it has opened HomeActivity.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void savedCredentialsLogInAtStart() {
		ShadowActivity splash = splashWithSaved("123456");
		waitFor(() -> JaltenorApp.isLogin);
		assertFalse(TextUtils.isEmpty(JaltenorApp.token));
		assertEquals(10001, JaltenorApp.uid);
		Intent checkin = shadowOf(JaltenorApp.get()).getNextStartedService();
		assertEquals("com.downjoy.android.dmcs.intent.action.MCS_CHECKIN", checkin.getAction());
		// The user id 10001 is passed to the service as the string "10001".
		assertEquals("10001", checkin.getStringExtra("appUid"));
		// the unread check started with the login asks the stand-in for the counts
		waitFor(() -> JaltenorApp.get().getNewMsgSettings().getNewMsgCnt() == 2);
	}

	@Test
	public void wrongSavedPasswordStaysLoggedOut() {
		ShadowActivity splash = splashWithSaved("wrong");
		// The splash screen still moves on after a failed login; the checks after it find no token
		// and no started service.
		waitFor(() -> splash.peekNextStartedActivity() != null);
		assertFalse(JaltenorApp.isLogin);
		assertTrue(TextUtils.isEmpty(JaltenorApp.token));
		assertNull(shadowOf(JaltenorApp.get()).getNextStartedService());
	}
}
