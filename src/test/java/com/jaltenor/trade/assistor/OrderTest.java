/*
 * Checks the member's bought-item list in MemberItemActivity and the order screen OrderActivity
 * against the test server in tradeserver.TradeServer, which setUp resets before logging in as
 * test. Orders either come from the server's seed data (1001 to 1003) or are created by buy
 * through the order/create endpoint with the session token. Views are found by type with the
 * recursive find helpers, and started screens are read from the starting activity's shadow through
 * nextStarted. The tests cover the list order and row taps, the pay-password gate on card orders,
 * which state view an order shows, and three chat paths: no agent, one agent, several agents.
 */
package com.jaltenor.trade.assistor;

import static com.jaltenor.trade.assistor.AppTestSupport.login;
import static com.jaltenor.trade.assistor.AppTestSupport.post;
import static com.jaltenor.trade.assistor.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.assistor.ui.GameActvity;
import com.jaltenor.trade.assistor.ui.IMActivity;
import com.jaltenor.trade.assistor.ui.MemberItemActivity;
import com.jaltenor.trade.assistor.ui.OrderActivity;
import com.jaltenor.trade.assistor.ui.widget.InfoMationConfirmLayout;
import com.jaltenor.trade.assistor.ui.widget.InputPwConfirmLayout;
import com.jaltenor.trade.assistor.ui.widget.OrderExamineView;
import com.jaltenor.trade.assistor.ui.widget.OrderImView;
import com.jaltenor.trade.assistor.ui.widget.OrderStockingView;
import com.jaltenor.trade.assistor.ui.widget.OrderTopView;
import com.jaltenor.trade.assistor.ui.widget.OrderTrusteeshipView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tradeserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.start();
		// Returns the server to its seed data, so orders that buy created in earlier tests do not
		// show up.
		TradeServer.reset();
		// Logging in after the reset gives JaltenorApp.token, which buy sends to the server.
		login("test", "123456");
	}

	/** Buys one unit of the item as the logged-in member; returns the new order's id. */
	private static String buy(int itemId) throws Exception {
		// post returns the parsed JSON answer; the id is turned into a string because
		// OrderActivity reads it as a string extra.
		return String.valueOf(post("order/create", "token=" + JaltenorApp.token + "&itemId=" + itemId + "&count=1").getInt("orderId"));
	}

	/**
	 * Adds v and every descendant that is an instance of c to out, depth first, parent before
	 * children, and returns out.
	 */
	private static <T extends View> List<T> find(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v))
			out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	private static <T extends View> List<T> find(Activity a, Class<T> c) {
		return find(a.getWindow().getDecorView(), c, new ArrayList<T>());
	}

	private static Intent nextStarted(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Waits until row rows - 1 exists, then requires row rows to have no item, so exactly rows
	 * data rows are listed. Example: rows = 3 needs items at 0, 1 and 2, and getItem(3) null.
	 */
	private static ListView listed(MemberItemActivity a, int rows) {
		ListView lv = (ListView) a.findViewById(R.id.member_item_listview);
		waitFor(() -> lv.getAdapter().getItem(rows - 1) != null);
		assertNull(lv.getAdapter().getItem(rows)); // at most the loading footer follows
		return lv;
	}

	private static void tapRow(ListView lv, int pos) {
		// Builds the row's view and passes pos as both position and id, as a real tap would.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static OrderActivity order(String orderId) {
		OrderActivity a = Robolectric.buildActivity(OrderActivity.class,
				new Intent().putExtra("KEY_ITEM_TO_ORDER_ID", orderId)).setup().get();
		// OrderTopView appears only once the order has loaded, so an empty search means the screen
		// is still waiting.
		waitFor(() -> !find(a, OrderTopView.class).isEmpty());
		return a;
	}

	private static void chat(OrderActivity a) {
		// Clicks the first view in the window with the chat button's id; get() throws if there is
		// none.
		find(a, View.class).stream().filter(v -> v.getId() == R.id.order_state_button).findFirst().get().performClick();
	}

	@Test
	public void boughtItemsAreListedNewestFirstAndOtherRowsOpenTheOrder() {
		MemberItemActivity a = Robolectric.buildActivity(MemberItemActivity.class).setup().get();
		ListView lv = listed(a, 3);
		View row = lv.getAdapter().getView(0, null, lv);
		// Newest first: row 0 is order 1003, whose title is checked.
		assertTrue(find(row, TextView.class, new ArrayList<>()).stream().anyMatch(t -> "仙境传说 1000万金币".equals(t.getText().toString())));
		// With rows present, the empty view stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.member_item_listview_empty).getVisibility());
		tapRow(lv, 0); // order 1003: status 1, type 2
		Intent i = nextStarted(a);
		assertEquals(OrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1003", i.getStringExtra("KEY_ITEM_TO_ORDER_ID"));
	}

	@Test
	public void noBoughtItemsShowsTheEmptyViewLinkingToTheShop() throws Exception {
		// A member with no orders on the server.
		login("newbie", "abcd1234");
		MemberItemActivity a = Robolectric.buildActivity(MemberItemActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.member_item_listview);
		// Waits until the loaded list is empty, so the empty view's visibility is checked only
		// after the load.
		waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.member_item_listview_empty).getVisibility());
		a.findViewById(R.id.member_item_listview_empty_link).performClick();
		assertEquals(GameActvity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void cardRowAsksPayPasswordAndOnlyTheRightOneRevealsTheCard() {
		MemberItemActivity a = Robolectric.buildActivity(MemberItemActivity.class).setup().get();
		ListView lv = listed(a, 3);
		tapRow(lv, 2); // order 1001: status 4, type 3 (点卡)
		// A card order asks for the pay password in a dialog instead of opening the order.
		Dialog d = ShadowDialog.getLatestDialog();
		InputPwConfirmLayout pw = find(d.getWindow().getDecorView(), InputPwConfirmLayout.class, new ArrayList<>()).get(0);
		EditText input = find(pw, EditText.class, new ArrayList<>()).get(0);

		input.setText("000000");
		pw.findViewById(R.id.order_pw_confirm).performClick();
		// A wrong password keeps the dialog open and shows an error toast.
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.isShowing());

		input.setText("888888");
		pw.findViewById(R.id.order_pw_confirm).performClick();
		// The right password closes this dialog and opens a new one; comparing with d keeps the
		// old dialog from being taken as the new one.
		waitFor(() -> !d.isShowing() && ShadowDialog.getLatestDialog() != d);
		View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertFalse(find(info, InfoMationConfirmLayout.class, new ArrayList<>()).isEmpty());
		// The card's number and password are shown only in this second dialog.
		assertTrue(find(info, TextView.class, new ArrayList<>()).stream()
				.anyMatch(t -> t.getText().toString().equals("卡号：XJ3010011 密码：20130601")));
	}

	@Test
	public void orderDetailShowsTheStateViewOfItsTypeAndState() throws Exception {
		OrderActivity stocking = order("1003"); // type 2: stocking whatever the state
		assertEquals(1, find(stocking, OrderStockingView.class).size());
		assertTrue(find(stocking, TextView.class).stream().anyMatch(t -> t.getText().toString().startsWith("卖家正在备货")));

		OrderActivity trusteeship = order("1002"); // type 1, state 9
		assertEquals(1, find(trusteeship, OrderTrusteeshipView.class).size());
		assertTrue(find(trusteeship, OrderStockingView.class).isEmpty());

		// buy creates a fresh order, which OrderActivity then loads by its new id.
		OrderActivity examine = order(buy(109)); // type 1, state 2 (交易中)
		assertEquals(1, find(examine, OrderExamineView.class).size());
		assertTrue(find(examine, TextView.class).stream().anyMatch(t -> t.getText().toString().contains("星际远征 60级账号")));
	}

	@Test
	public void chatWithNoAgentOnlineShowsTheToast() throws Exception {
		OrderActivity a = order(buy(109)); // game without agents
		chat(a);
		waitFor(() -> "当前客服全忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		// Only the toast shows; no chat screen starts.
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void chatWithOneAgentAsksForASessionThenReusesIt() throws Exception {
		OrderActivity a = order(buy(105)); // one agent, no session yet: choiceIM, then IMActivity
		chat(a);
		Intent first = nextStarted(a);
		assertEquals(IMActivity.class.getName(), first.getComponent().getClassName());
		// The session key the server hands out is passed to IMActivity.
		String key = first.getStringExtra("sessionKey");
		assertTrue(key.startsWith("im"));

		chat(a); // the agent now has the session: IMActivity at once
		assertEquals(key, nextStarted(a).getStringExtra("sessionKey"));

		// The chat screen shows its session key.
		IMActivity im = Robolectric.buildActivity(IMActivity.class, first).setup().get();
		assertTrue(find(im, TextView.class).stream().anyMatch(t -> t.getText().toString().contains(key)));
	}

	@Test
	public void chatWithSeveralAgentsOpensTheRightMenuAndATapChoosesOne() throws Exception {
		OrderActivity a = order("1003");
		OrderImView menu = find(a, OrderImView.class).get(0);
		// The agent menu is hidden until chat is pressed, but already holds the item title.
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(find(menu, TextView.class, new ArrayList<>()).stream().anyMatch(t -> t.getText().toString().contains("仙境传说 1000万金币")));
		chat(a);
		waitFor(() -> menu.getVisibility() == View.VISIBLE);
		// One Button per online agent in the menu's list; order 1003 has two.
		List<android.widget.Button> agents = find(menu.findViewById(R.id.order_im_list), android.widget.Button.class, new ArrayList<>());
		assertEquals(2, agents.size());
		// Tapping an agent hides the menu and opens a chat session with that agent.
		agents.get(1).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		Intent i = nextStarted(a);
		assertEquals(IMActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("sessionKey").startsWith("im1003-2-")); // the second agent, 客服小丽

		a.choiceIM(2); // tapped twice before the answers came: one chat screen
		a.choiceIM(2);
		// The pauses let both server answers return; the first nextStarted takes the one chat
		// screen, and after more time and idling no second start is queued.
		Thread.sleep(500);
		nextStarted(a);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).peekNextStartedActivity());
	}
}
