/*
 * Robolectric tests that drive the account screens against the in-process TradeServer. setUp
 * resets the app session, the server data and the shared SMS countdown, then each test logs in,
 * opens activities and checks the toasts, view contents and started intents they produce. The
 * helpers share one pattern: click first drains the queue of started intents, so next() returns
 * the intent caused by that click. waitFor idles the main looper so server answers from worker
 * threads can arrive.
 */
package com.jaltenor.trade.assistor;

import static com.jaltenor.trade.assistor.AppTestSupport.login;
import static com.jaltenor.trade.assistor.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.trade.assistor.data.to.LoginTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.*;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.MemberFastModifyUtil;
import com.jaltenor.trade.assistor.util.TimerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tradeserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		AppTestSupport.start();
		TradeServer.reset();
		// The countdown is static and outlives each test in the same process, so it is zeroed
		// here; fastModifySubmitGoesOnToTheTarget waits for it to turn positive.
		TimerManager.timeml4Type77 = 0;
	}

	@After
	public void tearDown() {
		TradeServer.reset(); // passwords and balances changed here must not leak into other tests
	}

	/**
	 * Logs in through the app's own DetailModelUtil and returns the parsed LoginTO, so a test can
	 * read the resultCode of an accepted or a refused login.
	 */
	static LoginTO loginAnswer(String user, String pwd) {
		Map<String, String> p = new HashMap<>();
		p.put("username", user);
		p.put("pwd", pwd);
		p.put("deviceId", "test");
		// The one-element array lets the anonymous callback hand back its result; waitFor idles
		// the looper until the callback has filled it.
		LoginTO[] out = { null };
		DetailModelUtil.getData(UriHelper.getLoginUri(), p, new AbstractDataCallback<LoginTO>(null, JaltenorApp.get()) {
			public void onSuccess(LoginTO t) {
				out[0] = t;
			}
		});
		waitFor(() -> out[0] != null);
		return out[0];
	}

	static <T extends Activity> T open(Class<T> c, Intent in) {
		// setup() takes the activity through create, start and resume, and visible() attaches its
		// window, so clicks and isShown work as on a device.
		return Robolectric.buildActivity(c, in).setup().visible().get();
	}

	static Intent next() {
		// Waits until some intent has been started, then removes it from the queue, so calls made
		// one after another return the intents in the order they were started.
		waitFor(() -> shadowOf(JaltenorApp.get()).peekNextStartedActivity() != null);
		return shadowOf(JaltenorApp.get()).getNextStartedActivity();
	}

	static void clearStarted() {
		// The call in the loop condition both returns and removes one intent, so the loop ends
		// once the queue is empty.
		while (shadowOf(JaltenorApp.get()).getNextStartedActivity() != null) {
		}
	}

	static void click(Activity a, int id) {
		clearStarted();
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(String msg) {
		// Matches the latest toast's text exactly, so a different toast shown earlier does not
		// satisfy the wait.
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void clickToast(Activity a, int id, String msg) {
		// Resetting first stops an identical toast from an earlier step from passing the check
		// before this click has had any effect.
		ShadowToast.reset();
		click(a, id);
		toast(msg);
	}

	static void opens(Class<?> c) {
		assertEquals(c.getName(), next().getComponent().getClassName());
	}

	@Test
	public void overviewShowsNameAndBalanceAndOpensEachEntry() {
		AccountOverviewActivity out = open(AccountOverviewActivity.class, null); // logged out: the login screen instead
		// Opened while logged out, the overview starts LoginActivity2 and finishes itself.
		opens(LoginActivity2.class);
		assertTrue(out.isFinishing());
		login("test", "123456");
		AccountOverviewActivity a = open(AccountOverviewActivity.class, null);
		// The balance arrives from the server after the screen shows, hence the wait for the test
		// member's 500.00.
		waitFor(() -> text(a, R.id.account_tv_balance).endsWith("500.00元"));
		assertTrue(text(a, R.id.account_tv_name).endsWith("test"));
		Object[][] rows = { { R.id.account_row_profile, ProfileActivity.class },
				{ R.id.account_row_member_info, MemberInfoActivity.class },
				{ R.id.account_row_items, MemberItemActivity.class }, { R.id.account_row_setting, SettingActivity.class },
				// test has a pay password and a real name: 转账 passes the safety check
				{ R.id.account_row_transfer, TransferActivity.class } };
		// Each click goes through click(), which drains the queue first, so opens() only sees the
		// intent from this row.
		for (Object[] r : rows) {
			click(a, (Integer) r[0]);
			opens((Class<?>) r[1]);
		}
		click(a, R.id.account_row_level);
		Intent web = next();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("信用等级", web.getStringExtra("title"));
		assertEquals(com.jaltenor.trade.assistor.constant.KeyConstant.level_webview, web.getStringExtra("url"));
	}

	@Test
	public void profileShowsMemberAndOpensAddressAndIdCard() {
		login("newbie", "abcd1234");
		ProfileActivity p = open(ProfileActivity.class, null);
		// The profile fields fill only after the member data arrives; newbie's identification
		// reads as unverified.
		waitFor(() -> text(p, R.id.et_P_identification).endsWith("未验证"));
		assertTrue(text(p, R.id.tv_P_nickname).endsWith("新手"));
		click(p, R.id.rl_P_postArea);
		opens(AddressActivity.class);
		click(p, R.id.rl_P_identificationArea);
		opens(IdCardActivity.class);
		// IdCardActivity is opened directly to check that back finishes it.
		IdCardActivity leaf = open(IdCardActivity.class, null);
		leaf.onBackPressed();
		assertTrue(leaf.isFinishing());
	}

	@Test
	public void memberInfoHandsPayPasswordStateAndSafeNumOn() {
		login("test", "123456");
		MemberInfoActivity m = open(MemberInfoActivity.class, null);
		clearStarted();
		// Retries the click until some activity is started, so the test does not depend on when
		// the member data has loaded. The pay-password row then passes hasPayPwd and the safe
		// number on.
		waitFor(() -> {
			m.findViewById(R.id.account_row_pay_pwd).performClick();
			return shadowOf(JaltenorApp.get()).peekNextStartedActivity() != null;
		});
		Intent pay = next();
		assertEquals(MemberPayPwdModifyActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getBooleanExtra("hasPayPwd", false));
		assertEquals("13812345678", pay.getStringExtra("safeNum"));
		click(m, R.id.account_row_login_pwd);
		opens(MemberLoginPwdModifyActivity.class);
	}

	@Test
	public void changedLoginPasswordIsTheOneLoginTakes() {
		login("test", "123456");
		MemberLoginPwdModifyActivity a = open(MemberLoginPwdModifyActivity.class, null);
		// The refusals are checked in order. A three-character old password fails the length
		// check, a wrong old password is refused by the server, and the right one succeeds.
		type(a, R.id.etUpDataOldPwInput, "123");
		clickToast(a, R.id.UpDataLoginPwNewSumbit, "密码位数不能小于4位");
		type(a, R.id.etUpDataOldPwInput, "654321");
		type(a, R.id.etUpDataLoginPwNewInput, "newpass1");
		clickToast(a, R.id.UpDataLoginPwNewSumbit, "原密码错误");
		type(a, R.id.etUpDataOldPwInput, "123456");
		clickToast(a, R.id.UpDataLoginPwNewSumbit, "设置成功");
		opens(MemberInfoActivity.class);
		// After the change the old password gets 300 and the new one 200. tearDown resets the
		// server, so other tests see the original password again.
		assertEquals(300, loginAnswer("test", "123456").resultCode);
		assertEquals(200, loginAnswer("test", "newpass1").resultCode);
	}

	@Test
	public void payPasswordByOldPasswordAndBySmsCode() {
		login("test", "123456");
		Intent in = new Intent().putExtra("hasPayPwd", true).putExtra("safeNum", "13812345678");
		MemberPayPwdModifyActivity a = open(MemberPayPwdModifyActivity.class, in);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vpMemberModifyWithDraw);
		// With hasPayPwd true there are two pages, change by old pay password and change by SMS
		// code.
		assertEquals(2, vp.getAdapter().getCount());
		type(a, R.id.account_et_old_pay_pwd, "111111");
		type(a, R.id.account_et_new_pay_pwd, "12");
		clickToast(a, R.id.account_bt_old_submit, "支付密码不能小于4位");
		type(a, R.id.account_et_new_pay_pwd, "1234");
		clickToast(a, R.id.account_bt_old_submit, "原支付密码错误");
		type(a, R.id.account_et_old_pay_pwd, "888888");
		clickToast(a, R.id.account_bt_old_submit, "设置成功");
		opens(MemberInfoActivity.class);

		click(a, R.id.TabMemberModifyPhoneBar);
		assertEquals(1, vp.getCurrentItem());
		// The selected tab's text turns white.
		assertEquals(0xFFFFFFFF, ((TextView) a.findViewById(R.id.TabMemberModifyPhoneBar)).getCurrentTextColor());
		// The bound number shows only its first three digits and its last one.
		assertEquals("当前已绑定的手机：138*******8", text(a, R.id.account_tv_safe_num));
		click(a, R.id.account_bt_get_code);
		// The get-code button disables once the request is sent; after that,
		// TradeServer.lastSmsCode holds the code just issued.
		waitFor(() -> !a.findViewById(R.id.account_bt_get_code).isEnabled());
		// Prefixing "x" makes a code that cannot match, so the server's SMS-code refusal is shown.
		type(a, R.id.account_et_check_code, "x" + TradeServer.lastSmsCode());
		type(a, R.id.account_et_phone_new_pay_pwd, "5678");
		clickToast(a, R.id.account_bt_phone_submit, "短信校验码错误");
		type(a, R.id.account_et_check_code, TradeServer.lastSmsCode());
		clickToast(a, R.id.account_bt_phone_submit, "设置成功");

		// without a pay password the phone view alone sets it
		login("newbie", "abcd1234");
		MemberPayPwdModifyActivity b = open(MemberPayPwdModifyActivity.class, new Intent().putExtra("safeNum", "13900001111"));
		// Without hasPayPwd the screen has no ViewPager, and the SMS form is on screen directly.
		assertNull(b.findViewById(R.id.vpMemberModifyWithDraw));
		assertNotNull(b.findViewById(R.id.account_et_check_code));
	}

	@Test
	public void safetyVerificationAsksForMissingDataElseGoesStraightOn() {
		login("newbie", "abcd1234");
		Activity host = open(AccountOverviewActivity.class, null);
		clearStarted();
		Intent target = new Intent(host, TransferActivity.class).putExtra("k", "v");
		MemberFastModifyUtil.getInstance().safetyVerification(host, "转账", target, null);
		Intent fm = next();
		assertEquals(MemberFastModifyActivity.class.getName(), fm.getComponent().getClassName());
		assertEquals("转账", fm.getStringExtra("action"));
		// The target's class name travels in the noPhoneNum extra and the target's own extras are
		// copied, so MemberFastModifyActivity can start the target once the missing data is filled
		// in.
		assertEquals(TransferActivity.class.getName(), fm.getStringExtra("noPhoneNum"));
		assertEquals("v", fm.getStringExtra("k"));
		// an action without conditions starts the target at once
		MemberFastModifyUtil.getInstance().safetyVerification(host, "购买商品", target, null);
		opens(TransferActivity.class);

		login("test", "123456");
		// The test member already has a pay password and a real name, so the same action goes
		// straight to the target.
		MemberFastModifyUtil.getInstance().safetyVerification(host, "转账", target, null);
		opens(TransferActivity.class);
	}

	@Test
	public void fastModifySubmitGoesOnToTheTarget() {
		login("newbie", "abcd1234");
		Intent in = new Intent().putExtra("action", "转账").putExtra("noPhoneNum", TransferActivity.class.getName())
				.putExtra("k", "v");
		MemberFastModifyActivity a = open(MemberFastModifyActivity.class, in);
		// For newbie the form shows the real name and pay password areas and keeps the ID area
		// hidden.
		waitFor(() -> a.findViewById(R.id.rlRealNameArea).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlPayPwArea).getVisibility());
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.rlIdArea).getVisibility());
		clickToast(a, R.id.btFastModify, "验证码不能为空");
		click(a, R.id.btNoPhoneInputCkCode);
		// Requesting a code starts TimerManager's countdown, which is why setUp zeroes it first.
		waitFor(() -> TimerManager.timeml4Type77 > 0);
		click(a, R.id.slipswitchPayPw);
		// The slip switch shows the pay password as plain text.
		assertSame(HideReturnsTransformationMethod.getInstance(),
				((EditText) a.findViewById(R.id.etPayPw)).getTransformationMethod());
		type(a, R.id.etBindPhoneInputCkCode, "x");
		type(a, R.id.etPayPw, "12");
		clickToast(a, R.id.btFastModify, "支付密码不能小于4位");
		type(a, R.id.etPayPw, "4321");
		EditText name = (EditText) a.findViewById(R.id.etRealName);
		name.setText("王五");
		// The name is checked when the field loses focus, so the test calls the listener directly;
		// 王五 is refused with a toast.
		name.getOnFocusChangeListener().onFocusChange(name, false);
		toast("请输入正确的姓名");
		name.setText("李四");
		name.getOnFocusChangeListener().onFocusChange(name, false);
		// submitting is refused by the form until the family name check has come back
		waitFor(() -> {
			ShadowToast.reset();
			a.findViewById(R.id.btFastModify).performClick();
			AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			return "短信校验码错误".equals(ShadowToast.getTextOfLatestToast());
		});
		type(a, R.id.etBindPhoneInputCkCode, TradeServer.lastSmsCode());
		click(a, R.id.btFastModify);
		// The correct code finishes the form, and the target starts with its extras intact.
		Intent to = next();
		assertEquals(TransferActivity.class.getName(), to.getComponent().getClassName());
		assertEquals("v", to.getStringExtra("k"));
		// newbie now has the required data, so a later safetyVerification for 转账 goes straight to
		// TransferActivity.
		MemberFastModifyUtil.getInstance().safetyVerification(a, "转账", new Intent(a, TransferActivity.class), null);
		opens(TransferActivity.class);
	}

	/**
	 * Fills the three step-one fields and presses next. A non-null msg is the toast expected for
	 * input that is refused, while null means step 2 should open.
	 */
	static void step1(TransferActivity a, String name, String num, String money, String msg) {
		type(a, R.id.et_T1_payeeName, name);
		type(a, R.id.et_T1_payeeNum, num);
		type(a, R.id.et_T1_monery, money);
		if (msg != null)
			clickToast(a, R.id.bt_T1_next, msg);
		else
			click(a, R.id.bt_T1_next);
	}

	@Test
	public void transferChecksStepsRefusesAndMovesTheMoney() {
		TransferActivity out = open(TransferActivity.class, null); // logged out: no phone number comes
		toast("获取信息失败");
		// Even without a login, valid step-one input moves on to step 2.
		step1(out, "老王", "2222", "10", null);
		assertEquals(View.VISIBLE, out.findViewById(R.id.rl_T1_step2).getVisibility());
		login("test", "123456");
		TransferActivity a = open(TransferActivity.class, null);
		waitFor(() -> text(a, R.id.tv_T1_notice).length() > 0);
		step1(a, "", "", "", "请输入对方昵称");
		step1(a, "老王", "", "", "请输入对方后4位手机号");
		step1(a, "老王", "12a4", "", "收款人手机号码后4位不合法");
		step1(a, "老王", "222", "", "收款人手机号码位数不正确");
		step1(a, "老王", "2222", "", "请输入转账金额");
		// 2001 is above the 2000 limit, and abc is not a number.
		step1(a, "老王", "2222", "2001", "转账金额为2-2000元");
		step1(a, "老王", "2222", "abc", "转账金额不合法");
		step1(a, "老王", "2222", "1000", null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_T1_step2).getVisibility());
		clickToast(a, R.id.bt_T2_Submit, "请填写校验码");
		String before = TradeServer.lastSmsCode();
		click(a, R.id.tv_T2_getCkNum);
		// Waits for a new code, because lastSmsCode may still hold an older one.
		waitFor(() -> !Objects.equals(before, TradeServer.lastSmsCode()));
		type(a, R.id.et_T2_inputCkCode, TradeServer.lastSmsCode());
		type(a, R.id.et_T2_pw, "111111");
		clickToast(a, R.id.bt_T2_Submit, "支付密码错误");
		type(a, R.id.et_T2_pw, "888888");
		// 1000 is more than the 500.00 balance, so the server refuses once the pay password has
		// passed.
		clickToast(a, R.id.bt_T2_Submit, "账户余额不足");
		a.onBackPressed();
		// Back from step 2 returns to step 1 instead of closing the screen.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_T1_step1).getVisibility());
		step1(a, "老王", "2222", "10", null);
		assertTrue(text(a, R.id.tv_T2_Money).endsWith("10元")); // step 2 shows the amount now entered
		clickToast(a, R.id.bt_T2_Submit, "成功转账10元，每日转帐上限2000元");
		opens(AccountOverviewActivity.class);
		AccountOverviewActivity o = open(AccountOverviewActivity.class, null);
		// 500.00 minus the 10 transferred gives 490.00, which shows the money actually moved.
		waitFor(() -> text(o, R.id.account_tv_balance).endsWith("490.00元"));
	}
}
