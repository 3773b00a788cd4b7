/*
 * Tests LoginActivity2 and what depends on the session it creates: saved credentials that
 * SplashActivity reuses, the target screen named in the start intent, a purchase resumed after
 * login, logout from SettingActivity, and the unread badge on the bottom bar. Session state lives
 * in static fields on JaltenorApp (isLogin, uid, token, cacheItemTO) and in PreferenceUtil, so the
 * tests check or reset both. login() only submits the form and returns; callers wait for the
 * outcome. The pair test and 123456 is accepted with uid 10001, while a wrong password or empty
 * fields are refused.
 */
package com.jaltenor.trade.assistor;

import static com.jaltenor.trade.assistor.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.jaltenor.trade.assistor.data.model.NewMsgSettings;
import com.jaltenor.trade.assistor.ui.FeedBackActivity;
import com.jaltenor.trade.assistor.ui.GameItemDetailActvity;
import com.jaltenor.trade.assistor.ui.LoginActivity2;
import com.jaltenor.trade.assistor.ui.RechargeActivity2;
import com.jaltenor.trade.assistor.ui.SettingActivity;
import com.jaltenor.trade.assistor.ui.SplashActivity;
import com.jaltenor.trade.assistor.ui.widget.SlideNavigationBar;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		AppTestSupport.start();
	}

	/**
	 * Builds the screen with the given intent (null is allowed), fills both fields and submits. It
	 * returns without waiting for the answer, so callers wait on JaltenorApp or a toast.
	 */
	static LoginActivity2 login(String user, String pwd, Intent intent) {
		LoginActivity2 a = Robolectric.buildActivity(LoginActivity2.class, intent).setup().get();
		((EditText) a.findViewById(R.id.login_username)).setText(user);
		((EditText) a.findViewById(R.id.login_password)).setText(pwd);
		a.findViewById(R.id.login_submit).performClick();
		return a;
	}

	/**
	 * Waits until some activity start is recorded, then pops it.
	 */
	static Intent nextStarted() {
		waitFor(() -> shadowOf(JaltenorApp.get()).peekNextStartedActivity() != null);
		return shadowOf(JaltenorApp.get()).getNextStartedActivity();
	}

	@Test
	public void acceptedLoginSavesWhatAutoLoginReadsAndGoesOnToTarget() {
		Intent in = new Intent().putExtra("KEY_INTENT_WHICH_ACTIVITY", "RECHARGE_ACTIVITY");
		LoginActivity2 a = login("test", "123456", in);
		waitFor(() -> JaltenorApp.isLogin);
		assertEquals(10001, JaltenorApp.uid);
		PreferenceUtil p = PreferenceUtil.getInstance(a);
		assertEquals("test", p.getString("USERNAME", ""));
		// The password is stored encoded under a key prefixed with the user name; TextUtils.decode
		// gives back the typed value.
		assertEquals("123456", TextUtils.decode(p.getString("test_PASSWORD", "")));
		assertTrue(p.getBoolean("test_IS_SAVE_PWD", false));
		assertEquals(JaltenorApp.token, p.getString("TOKEN", ""));
		assertEquals(10001, p.getLong("APPUID", 0));
		assertTrue(a.isFinishing());
		// A login that goes on to a target screen does not report RESULT_OK to a caller.
		assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Login also starts a service carrying the uid as a string extra.
		assertEquals("10001", shadowOf(JaltenorApp.get()).getNextStartedService().getStringExtra("appUid"));
		// the member has what 账户充值 needs, so the target opens
		assertEquals(RechargeActivity2.class.getName(), nextStarted().getComponent().getClassName());

		// next start: SplashActivity logs in by itself from what was saved
		JaltenorApp.isLogin = false;
		// With the flag and token cleared, only the saved preferences remain, so a login by the
		// splash screen proves they are enough.
		JaltenorApp.token = null;
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> JaltenorApp.isLogin);
	}

	@Test
	public void refusedLoginShowsStandInMessage() {
		LoginActivity2 a = login("test", "bad", null);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Empty fields produce their own toast; the earlier refusal set no session.
		login("", "", null);
		waitFor(() -> "请输入用户名和密码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(JaltenorApp.isLogin);
		assertFalse(a.isFinishing());
		// A refused login saves no token.
		assertEquals("", PreferenceUtil.getInstance(a).getString("TOKEN", ""));
	}

	@Test
	public void itemWaitingForLoginOpensAgainOnce() {
		// showItem from any running activity starts the detail screen for item 101; its intent is
		// then used to build that screen.
		GameItemDetailActvity.showItem(Robolectric.buildActivity(FeedBackActivity.class).setup().get(), 101, null);
		ActivityController<GameItemDetailActvity> c = Robolectric.buildActivity(GameItemDetailActvity.class, nextStarted())
				.setup();
		GameItemDetailActvity detail = c.get();
		// Buying while logged out starts login for a result; that intent is reused below so login
		// reports back to the detail screen.
		detail.findViewById(R.id.btnOnlineDetailBuy).performClick();
		Intent toLogin = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Clears pending starts so nextStarted later sees only what the detail screen starts after
		// login.
		shadowOf(JaltenorApp.get()).clearNextStartedActivities();
		LoginActivity2 a = login("test", "123456", toLogin);
		waitFor(() -> a.isFinishing());
		// Robolectric does not pass results between activities, so login's result code is handed
		// to the detail screen by hand.
		shadowOf(detail).receiveResult(toLogin, shadowOf(a).getResultCode(), null);
		assertTrue(JaltenorApp.isLogin);
		// On resume the detail screen reopens the item cached in JaltenorApp.cacheItemTO.
		c.pause().resume();
		Intent again = nextStarted();
		assertEquals(GameItemDetailActvity.class.getName(), again.getComponent().getClassName());
		Robolectric.buildActivity(GameItemDetailActvity.class, again).setup();
		// Building the reopened screen clears the cache, so the next resume starts nothing.
		assertNull(JaltenorApp.cacheItemTO);
		c.pause().resume();
		assertNull(shadowOf(JaltenorApp.get()).peekNextStartedActivity());
	}

	@Test
	public void logoutEndsSessionAndShowsLogin() {
		login("test", "123456", null);
		waitFor(() -> JaltenorApp.isLogin);
		// Empties the recorded activity and service starts of the login, so the checks below see
		// only what logout starts.
		shadowOf(JaltenorApp.get()).clearNextStartedActivities();
		shadowOf(JaltenorApp.get()).getNextStartedService();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.setting_logout).performClick();
		// The logout button opens a confirmation dialog; its confirm button ends the session.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.setting_logout_confirm).performClick();
		assertFalse(d.isShowing());
		assertFalse(JaltenorApp.isLogin);
		assertEquals("", PreferenceUtil.getInstance(s).getString("USERNAME", ""));
		Intent out = shadowOf(JaltenorApp.get()).getNextStartedService();
		// Logout starts a service with this checkout action and then opens the login screen.
		assertEquals("com.downjoy.android.dmcs.intent.action.MCS_CHECKOUT", out.getAction());
		assertEquals(LoginActivity2.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void badgeFollowsUnreadCountUntilTheScreenIsDestroyed() {
		login("test", "123456", null);
		waitFor(() -> JaltenorApp.isLogin);
		// Receiver count before the screen exists, compared after it is destroyed.
		int receivers = shadowOf(JaltenorApp.get()).getRegisteredReceivers().size();
		ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
		SlideNavigationBar bar = c.get().getBottomNavigationBar();
		// The server reports two unread messages, so the badge shows 2 once they load.
		waitFor(() -> "2".equals(bar.mMessageBadge.getText().toString()) && bar.mMessageBadge.isShown());
		// The shared NewMsgSettings object notifies live screens, so changing its count updates
		// the badge at once.
		NewMsgSettings counts = JaltenorApp.get().getNewMsgSettings();
		counts.setNewMsgCnt(0); // all read: the badge goes
		assertFalse(bar.mMessageBadge.isShown());
		bar.mIMBadge.show(); // shown while no chat is unread: a resume hides it
		c.pause().resume();
		assertFalse(bar.mIMBadge.isShown());
		c.destroy(); // a destroyed screen neither listens nor keeps its receivers
		counts.setNewMsgCnt(5);
		// The destroyed screen no longer listens, so the badge keeps the text it had.
		assertEquals("0", bar.mMessageBadge.getText().toString());
		assertEquals(receivers, shadowOf(JaltenorApp.get()).getRegisteredReceivers().size());
	}
}
