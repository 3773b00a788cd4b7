/*
 * Robolectric tests for forms built from server answers, the controls manager, the score list
 * adapter and parcelling of ItemTO and OrderTO. Views are found by walking the window's tree: all
 * collects every view of one type, edits keeps plain EditTexts, and submit presses the 提交 buttons.
 * setUp logs the app out and resets TradeServer, so each test starts from the server's initial
 * data.
 */
package com.jaltenor.trade.assistor;

import static com.jaltenor.trade.assistor.AppTestSupport.login;
import static com.jaltenor.trade.assistor.AppTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.assistor.adapter.ScoreAdapter;
import com.jaltenor.trade.assistor.data.json.ModelViewTOParser;
import com.jaltenor.trade.assistor.data.to.ItemTO;
import com.jaltenor.trade.assistor.data.to.OrderState;
import com.jaltenor.trade.assistor.data.to.OrderTO;
import com.jaltenor.trade.assistor.data.to.ScoreDetialTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.CardSellActivity;
import com.jaltenor.trade.assistor.ui.RechargeActivity2;
import com.jaltenor.trade.assistor.ui.widget.controls.ControlsViewManger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tradeserver.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	@Before
	public void setUp() {
		AppTestSupport.start();
		TradeServer.reset();
	}

	private static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v))
			out.add(c.cast(v));
		// The walk is pre-order, with each parent added before its children, so the list follows
		// the view tree's order and edits(a).get(0) is the first field.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	private static List<EditText> edits(Activity a) {
		List<EditText> out = all(a.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
		// Comparing the exact class drops every EditText subclass.
		out.removeIf(e -> e.getClass() != EditText.class); // the nav bar's search box
		return out;
	}

	private static void submit(Activity a) {
		// Every button whose text is 提交 is clicked; if there is none, nothing happens.
		for (Button b : all(a.getWindow().getDecorView(), Button.class, new ArrayList<Button>()))
			if ("提交".equals(b.getText().toString()))
				b.performClick();
	}

	@Test
	public void cardSellBuildsFormChecksItAndSubmits() {
		login("test", "123456");
		Activity a = Robolectric.buildActivity(CardSellActivity.class).setup().get();
		// The fields are built from the server's answer after the activity starts, hence the wait
		// for exactly two.
		waitFor(() -> edits(a).size() == 2);
		List<EditText> e = edits(a);
		e.get(0).setText("12345");
		e.get(1).setText("888888");
		submit(a);
		// The bad phone number is caught on the form: the field gets an error and no toast
		// appears.
		assertEquals("手机号码格式不正确", e.get(0).getError().toString());
		assertNull(ShadowToast.getLatestToast());
		e.get(0).setText("13800001111");
		submit(a);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// With a valid number the submit goes through, and the toast reports a top-up of 30 yuan.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("充值30元"));
	}

	@Test
	public void rechargeShowsServerRefusal() {
		login("test", "123456");
		Activity a = Robolectric.buildActivity(RechargeActivity2.class).setup().get();
		waitFor(() -> edits(a).size() == 2);
		// TradeServer refuses this card number, and its message reaches the user as a toast.
		edits(a).get(0).setText("8800000003");
		edits(a).get(1).setText("111111");
		submit(a);
		waitFor(() -> "该充值卡已使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void controlsCheckReadFillAndRecycle() throws Exception {
		// org.json accepts single-quoted keys and values. The Java literal '\\\\d{5,}' puts
		// \\d{5,} into the JSON text, which parses to the pattern \d{5,}, five or more digits.
		JSONObject form = new JSONObject("{ModelView:[{view:'TextView',name:'tip',title:'说明'},"
				+ "{view:'EditText',name:'qq',title:'QQ',required:true,regex:'\\\\d{5,}',regexError:'QQ号为数字',maxLength:'12'},"
				+ "{view:'EditText',name:'memo',title:'备注'},"
				+ "{view:'Spinner',name:'server',title:'服务器',values:[{id:'s1',name:'一区'},{id:'s2',name:'二区'}]}]}");
		ControlsViewManger m = new ControlsViewManger(JaltenorApp.get());
		ViewGroup form0 = (ViewGroup) m.getViewFromData(new ModelViewTOParser().parseObject(form).modelViewListTo);
		// The TextView label carries no value, so only the two EditTexts and the Spinner are
		// tracked.
		assertEquals(3, m.getViewContainers().size()); // the label is not tracked
		EditText qq = all(form0, EditText.class, new ArrayList<EditText>()).get(0);
		// getValueOfViews returns null when a check fails and sets the field's error. The empty
		// required field gets "请输入" plus its title, and then "12ab" fails the pattern and gets
		// regexError.
		assertNull(m.getValueOfViews());
		assertEquals("请输入QQ", qq.getError().toString());
		qq.setText("12ab");
		assertNull(m.getValueOfViews());
		assertEquals("QQ号为数字", qq.getError().toString());
		// setValue fills views by name: qq receives 123456, and the spinner selects the entry
		// whose id is s2.
		m.setValue(Map.of("qq", "123456", "server", "s2"));
		Map<String, String> values = m.getValueOfViews();
		assertEquals("123456", values.get("qq"));
		assertEquals("s2", values.get("server"));
		assertFalse(values.containsKey("memo")); // empty values are left out
		m.recycle();
		// recycle removes every child from the form's view group.
		assertEquals(0, form0.getChildCount());
	}

	private ScoreAdapter scores(String user, String pwd) {
		login(user, pwd);
		ScoreAdapter adapter = new ScoreAdapter(JaltenorApp.get(),
				new ListLoader<ScoreDetialTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getScoreUri(10, 0), true));
		// FooterMode.NONE marks the first page as loaded, so the rows can be read.
		waitFor(() -> adapter.getFooterMode() == ScoreAdapter.FooterMode.NONE);
		return adapter;
	}

	@Test
	public void scoreRowsNewestFirstAndNoDataRowWhenEmpty() {
		ScoreAdapter adapter = scores("test", "123456");
		// The test member has two score entries, newest first.
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, null);
		assertTrue(((TextView) row.findViewById(R.id.tv_DetailMsg)).getText().toString().startsWith("绑定手机奖励积分"));
		assertEquals("2013-05-02 09:30:00", ((TextView) row.findViewById(R.id.tv_DetailTime)).getText().toString());
		ScoreAdapter empty = scores("newbie", "abcd1234");
		// newbie has no entries, so the adapter shows a single 暂无数据 row instead.
		assertEquals(1, empty.getCount());
		assertEquals("暂无数据", ((TextView) empty.getView(0, null, null)).getText().toString());
	}

	private static Parcel parcel(android.os.Parcelable o) {
		Parcel p = Parcel.obtain();
		o.writeToParcel(p, 0);
		// Rewinding to position 0 makes createFromParcel read from the start of what writeToParcel
		// wrote; otherwise reading would begin at the end of the data.
		p.setDataPosition(0);
		return p;
	}

	@Test
	public void itemAndOrderSurviveParcel() {
		ItemTO item = new ItemTO();
		item.title = "仙境月卡";
		item.icons = Arrays.asList("a", "b");
		ItemTO item2 = ItemTO.CREATOR.createFromParcel(parcel(item));
		assertEquals("仙境月卡", item2.title);
		assertEquals(Arrays.asList("a", "b"), item2.icons);
		OrderTO order = new OrderTO();
		order.notice = "请等待发货";
		order.canArbitrate = true;
		// orderStatus is a nested object, so checking its id covers nested parcelling.
		order.orderStatus = new OrderState();
		order.orderStatus.id = "2";
		OrderTO order2 = OrderTO.CREATOR.createFromParcel(parcel(order));
		assertEquals("请等待发货", order2.notice);
		assertTrue(order2.canArbitrate);
		assertEquals("2", order2.orderStatus.id);
	}
}
