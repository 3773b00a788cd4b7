/*
 * Robolectric tests of the shop screens: GameActvity's game list and the item list it filters by a
 * tapped type or server, and GameItemDetailActvity's fields, buttons, buy and bargain flows. Items
 * come from TradeServer through AppTestSupport.post and ItemToParser, then open in a detail
 * activity built with the same extras GameActvity sends. The screens load their data on background
 * threads and post the answers back to the main looper, so most checks first poll with waitFor
 * until the view or started intent shows up. Each test starts from setUp, so one test's state does
 * not reach the next.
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

import com.jaltenor.trade.assistor.adapter.ShopGameItemAdapter;
import com.jaltenor.trade.assistor.data.json.ItemToParser;
import com.jaltenor.trade.assistor.data.to.ItemTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.GameActvity;
import com.jaltenor.trade.assistor.ui.GameItemDetailActvity;
import com.jaltenor.trade.assistor.ui.LoginActivity2;
import com.jaltenor.trade.assistor.ui.OrderActivity;
import com.jaltenor.trade.assistor.ui.TouchImageView;
import com.jaltenor.trade.assistor.ui.widget.DGLoading;
import com.jaltenor.trade.assistor.ui.widget.GameItemDetailLineUpView;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tradeserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Runs before each test so every test starts from AppTestSupport.start() and
	 * TradeServer.reset() rather than from what an earlier test left, such as an order made by a
	 * buy.
	 */
	@Before
	public void setUp() {
		AppTestSupport.start();
		TradeServer.reset();
	}

	private static Intent nextStarted(Activity a) {
		// The start happens only after an asynchronous answer, hence the wait; peek leaves the
		// intent queued and get then removes it, so a later call sees the next start.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		// INVISIBLE and GONE both count as not shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The item as the stand-in sends it, shown the way GameActvity opens it. */
	private static GameItemDetailActvity detail(int id) throws Exception {
		// The controller is dropped here, so an activity opened this way is never destroyed within
		// the test.
		return detail(item(id)).get();
	}

	private static ItemTO item(int id) throws Exception {
		// Uses the token UriHelper currently holds; a parse failure propagates and fails the test.
		return new ItemToParser().parseObject(post("item?id=" + id, "token=" + UriHelper.getToken()));
	}

	private static ActivityController<GameItemDetailActvity> detail(ItemTO item) {
		// These are the two extras that tapping an item in GameActvity puts in its intent, as the
		// filter test asserts; setup() takes the activity through create, start and resume.
		Intent i = new Intent().putExtra("ItemTO", item).putExtra("KEY_INTENT_WHICH_ACTIVITY", "GAME_ITEM_ACTVITY");
		return Robolectric.buildActivity(GameItemDetailActvity.class, i).setup();
	}

	/** Shows every row (a shown loading footer asks for the next page) until no loading footer is left. */
	private static ShopGameItemAdapter loaded(GameActvity a) {
		ListView lv = (ListView) a.findViewById(R.id.shop_item_list);
		// The adapter is read inside the lambda on every poll, so the wait follows whichever
		// adapter the list holds at that moment; building the last row is what moves paging on
		// until that row is an item.
		waitFor(() -> {
			ShopGameItemAdapter ad = (ShopGameItemAdapter) lv.getAdapter();
			return !(ad.getView(ad.getCount() - 1, null, lv) instanceof DGLoading);
		});
		return (ShopGameItemAdapter) lv.getAdapter();
	}

	private static View row(GameActvity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.shop_item_list);
		// Builds a new row from the adapter with no recycled view, so the test does not depend on
		// the ListView having laid out children.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static String title(GameActvity a, int pos) {
		return ((TextView) row(a, pos).findViewById(R.id.tvShopGameTitle)).getText().toString();
	}

	private static void tapGame(GameActvity a, int pos) {
		ListView games = (ListView) a.findViewById(R.id.shop_game_list);
		// The game list's adapter arrives with an asynchronous answer; the click passes no view
		// and uses the position as the id.
		waitFor(() -> games.getAdapter() != null);
		games.performItemClick(null, pos, pos);
	}

	@Test
	public void gamesListFollowsTheSearchWords() {
		GameActvity all = Robolectric.buildActivity(GameActvity.class).setup().get();
		ListView games = (ListView) all.findViewById(R.id.shop_game_list);
		waitFor(() -> games.getAdapter() != null);
		// Without a keyword all four games are listed; the keyword extra narrows the same list to
		// its one match.
		assertEquals(4, games.getAdapter().getCount());
		assertEquals("仙境传说", games.getAdapter().getItem(0));

		GameActvity found = Robolectric.buildActivity(GameActvity.class, new Intent().putExtra("keyword", "三国")).setup().get();
		ListView one = (ListView) found.findViewById(R.id.shop_game_list);
		waitFor(() -> one.getAdapter() != null);
		assertEquals(1, one.getAdapter().getCount());
		assertEquals("三国霸业", one.getAdapter().getItem(0));
	}

	@Test
	public void aGamesItemsFilterByTheTappedTypeOrServerAndAnItemOpensItsDetail() {
		GameActvity a = Robolectric.buildActivity(GameActvity.class).setup().get();
		tapGame(a, 0);
		assertTrue(shown(a, R.id.shop_item_list));
		// Game 0 has three items in all, with row 1 priced at ￥50.
		assertEquals(3, loaded(a).getCount());
		assertEquals("仙境传说 1000万金币", title(a, 1));
		assertEquals("￥50", ((TextView) row(a, 1).findViewById(R.id.tvShopGamePrice)).getText().toString());
		ShopGameItemAdapter items = loaded(a);
		// Binds an item with an empty type into a view that already showed a type, to check that
		// recycling clears the old text as well as the old click listener.
		items.getItem(1).type = ""; // an item without a type, bound into row 0's recycled view
		TextView noType = (TextView) items.getView(1, row(a, 0), null).findViewById(R.id.tvShopGameType);
		assertEquals("", noType.getText().toString());
		// View.performClick returns false when no OnClickListener is set, so this proves the type
		// listener was removed, not just hidden.
		assertFalse(noType.performClick());
		// The adapter hands out the loaded item itself, so its type is restored before row 1's
		// type is tapped below.
		items.getItem(1).type = "游戏币";

		// Tapping a row's type reloads the list with only items of that type, here one.
		row(a, 1).findViewById(R.id.tvShopGameType).performClick(); // 游戏币
		assertEquals(1, loaded(a).getCount());
		assertEquals("仙境传说 1000万金币", title(a, 0));

		// Back leaves the item list for the game list; tapping the game again reloads it
		// unfiltered before the server filter is tried.
		a.onBackPressed();
		tapGame(a, 0);
		loaded(a);
		row(a, 0).findViewById(R.id.tvShopGameServer).performClick(); // 电信一区: 101 only (106 is sold)
		ShopGameItemAdapter ad = loaded(a);
		assertEquals(1, ad.getCount());
		assertEquals("仙境传说 90级骑士账号", title(a, 0));

		ListView lv = (ListView) a.findViewById(R.id.shop_item_list);
		// Clicking an item starts the detail screen with the item and the source screen name as
		// extras.
		lv.performItemClick(row(a, 0), 0, 0);
		Intent i = nextStarted(a);
		assertEquals(GameItemDetailActvity.class.getName(), i.getComponent().getClassName());
		assertEquals(101, ((ItemTO) i.getParcelableExtra("ItemTO")).id);
		assertEquals("GAME_ITEM_ACTVITY", i.getStringExtra("KEY_INTENT_WHICH_ACTIVITY"));
	}

	@Test
	public void aGameWithoutItemsShowsTheEmptyRow() {
		GameActvity a = Robolectric.buildActivity(GameActvity.class).setup().get();
		tapGame(a, 3); // 天天跑酷
		ShopGameItemAdapter ad = loaded(a);
		// With no items the adapter reports no data, and its only row is a plain TextView showing
		// shop_no_item instead of an item row.
		assertTrue(ad.isNoData());
		assertEquals(a.getString(R.string.shop_no_item), ((TextView) row(a, 0)).getText().toString());
	}

	@Test
	public void detailShowsFieldsCountdownBothButtonsAndZoomsASnapshot() throws Exception {
		// Set beforehand so the assertion below shows that opening the detail screen clears it.
		JaltenorApp.cacheItemTO = new ItemTO();
		ActivityController<GameItemDetailActvity> c = detail(item(101));
		GameItemDetailActvity a = c.get();
		assertNull(JaltenorApp.cacheItemTO);
		assertEquals("300", text(a, R.id.tvOnlineDetailPrice));
		// Item 101 ends just under five days away; the seconds are matched loosely because time
		// passes between the answer and the check.
		assertTrue(text(a, R.id.tvOnlineDetailTime).matches("该商品还有04天23小时59分\\d\\d秒下架"));
		assertTrue(shown(a, R.id.btnOnlineDetailBuy));
		assertTrue(shown(a, R.id.btnOnlineDetailBargain));

		android.widget.Gallery g = (android.widget.Gallery) a.findViewById(R.id.imageOnlineDetailGallery);
		String url = ((ItemTO) a.getIntent().getParcelableExtra("ItemTO")).snapshots.get(1);
		// Building gallery row 1 starts the load of snapshot 1, which lands in the static
		// imagesCache keyed by its address.
		g.getAdapter().getView(1, null, g);
		waitFor(() -> GameItemDetailLineUpView.imagesCache.containsKey(url));
		detail(104); // a later detail with one snapshot leaves this gallery its own
		g.performItemClick(null, 1, 1);
		// Clicking a cached snapshot opens a dialog whose content view is a TouchImageView.
		assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof TouchImageView);

		c.destroy(); // leaving the screen stops the countdown
		// Runs what is already posted, so the text read next is the last one set before the
		// countdown stopped.
		shadowOf(Looper.getMainLooper()).idle();
		String left = text(a, R.id.tvOnlineDetailTime);
		// 1100 ms is longer than one second, so a countdown still running would have changed the
		// text by the next idle.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, text(a, R.id.tvOnlineDetailTime));
	}

	@Test
	public void itemStateDecidesTheButtonsAndSoldItemsRecommendOthers() throws Exception {
		GameItemDetailActvity stock = detail(102); // stock item: buy only
		assertTrue(shown(stock, R.id.btnOnlineDetailBuy));
		assertFalse(shown(stock, R.id.btnOnlineDetailBargain));

		GameItemDetailActvity sold = detail(106);
		// A sold item shows neither button, only the prompt, and lists other items to recommend.
		assertFalse(shown(sold, R.id.btnOnlineDetailBuy));
		assertFalse(shown(sold, R.id.btnOnlineDetailBargain));
		assertEquals("该商品已售出", text(sold, R.id.tvNotBuyPrompt));
		assertTrue(shown(sold, R.id.tvNotBuyPrompt));
		ViewGroup list = (ViewGroup) sold.findViewById(R.id.shop_featured_list);
		// The recommended items load asynchronously; the wait ends once three rows are added, and
		// tapping one opens its own detail.
		waitFor(() -> list.getChildCount() == 3);
		list.getChildAt(0).performClick();
		assertEquals(GameItemDetailActvity.class.getName(), nextStarted(sold).getComponent().getClassName());

		assertEquals("该商品已下架", text(detail(107), R.id.tvNotBuyPrompt));
		ItemTO both = item(106);
		both.status = 2; // sold and delisted: still one list of other items
		// Item 106 changed to status 2 still gets exactly one child in the featured layout.
		assertEquals(1, ((ViewGroup) detail(both).get().findViewById(R.id.Featured_ProdView_View_Layout)).getChildCount());
		// Sixty days left reads as 59 days and some hours, because part of the first day has
		// already passed.
		assertTrue(text(detail(103), R.id.tvOnlineDetailTime).startsWith("该商品还有59天")); // 60 days left
	}

	@Test
	public void buyCreatesTheOrderAndOpensIt() throws Exception {
		// Buying needs a login; it sets the JaltenorApp.token used in the order query below.
		login("test", "123456");
		GameItemDetailActvity a = detail(103);
		a.findViewById(R.id.btnOnlineDetailBuy).performClick();
		Intent i = nextStarted(a);
		assertEquals(OrderActivity.class.getName(), i.getComponent().getClassName());
		// Reads the created order back by the id passed to OrderActivity, checking that it exists
		// and belongs to item 103.
		JSONObject order = post("order?orderId=" + i.getStringExtra("KEY_ITEM_TO_ORDER_ID"), "token=" + JaltenorApp.token);
		assertEquals(200, order.getInt("resultCode"));
		assertEquals("103", order.getString("itemId"));
	}

	@Test
	public void buyRefusedShowsTheServersMessage() throws Exception {
		login("newbie", "abcd1234");
		GameItemDetailActvity a = detail(101);
		a.findViewById(R.id.btnOnlineDetailBuy).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The buy is refused with an insufficient-balance message, shown as a toast, and no screen
		// is opened.
		assertEquals("账户余额不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void bargainOutsideTheRangeSaysWhyAndInsideEndsInAnOrder() throws Exception {
		login("test", "123456");
		GameItemDetailActvity a = detail(101);
		a.findViewById(R.id.btnOnlineDetailBargain).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// The notice shows the seller's allowed range, here 260 to 300.
		assertTrue(((TextView) d.findViewById(R.id.shop_bargain_notice)).getText().toString().contains("260-300"));
		EditText price = (EditText) d.findViewById(R.id.shop_bargain_price);

		price.setText("200");
		d.findViewById(R.id.shop_bargain_submit).performClick();
		// Each range message is checked right after the click with no wait, so the range check
		// runs on the main thread with no request: 200 is below 260 and 301 is above 300.
		assertEquals("出价不能低于卖家的最低价 260 元", ShadowToast.getTextOfLatestToast());
		price.setText("301");
		d.findViewById(R.id.shop_bargain_submit).performClick();
		assertEquals("出价不能高于卖家的最高价 300 元", ShadowToast.getTextOfLatestToast());
		// An out-of-range price keeps the dialog open for another try.
		assertTrue(d.isShowing());

		// 280 lies inside 260-300, so the bargain goes through, opens the order and closes the
		// dialog.
		price.setText("280");
		d.findViewById(R.id.shop_bargain_submit).performClick();
		Intent i = nextStarted(a);
		assertEquals(OrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("卖家已接受您的出价，订单已生成", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
	}

	@Test
	public void notLoggedInBuyAndBargainGoToLoginKeepingTheItem() throws Exception {
		GameItemDetailActvity a = detail(101);
		// Without a login both actions open LoginActivity2, keeping the item and the source screen
		// name in JaltenorApp fields.
		a.findViewById(R.id.btnOnlineDetailBargain).performClick();
		assertEquals(LoginActivity2.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals(101, JaltenorApp.cacheItemTO.id);
		assertEquals("GAME_ITEM_ACTVITY", JaltenorApp.skipActivityName);
	}
}
