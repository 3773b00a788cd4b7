/*
 * Runs the purchase and bargain flows against the server. toBuy places an order and opens
 * OrderActivity for the new id. toBargain first fetches the allowed price range and shows a
 * dialog; the offer is checked locally by checkOffer, then sent, and the resulting order may open.
 * Each request goes through DetailModelUtil.getData with no progress dialog, and rejections show
 * the server's resultMsg as a toast.
 */
package com.jaltenor.trade.assistor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.to.BargainTO;
import com.jaltenor.trade.assistor.data.to.ItemTO;
import com.jaltenor.trade.assistor.data.to.OrderTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.OrderActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购买与讨价还价
 */
public class BuyUtil {
	private static final BuyUtil INSTANCE = new BuyUtil();

	private BuyUtil() {
	}

	public static BuyUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 下单：成功后打开新订单的 OrderActivity；被拒绝（已售出、余额不足等）时显示服务器的提示
	 */
	public void toBuy(final Context context, ItemTO item, int count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UriHelper.getToken());
		params.put("itemId", String.valueOf(item.id));
		params.put("count", String.valueOf(count));
		// Kept in a final variable so the callback can read the raw reply for the rejection
		// message.
		final DetailModel<OrderTO> model = new DetailModel<OrderTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getBuyUri(), JaltenorApp.get().getApiContext(), params);
		// A null dialog means no progress indicator appears while the order is placed.
		DetailModelUtil.getData(model, new AbstractDataCallback<OrderTO>(null, context) {
			@Override
			public void onSuccess(OrderTO t) {
				// Only 200 counts as success. Any other code shows the raw resultMsg, or the
				// generic failure string when there is none.
				if (t.resultCode == 200) {
					openOrder(context, String.valueOf(t.orderId));
				} else {
					showMsg(context, model.getRaw());
				}
			}
		});
	}

	/**
	 * 讨价还价：先取卖家接受的价格区间，再让用户在区间内出价并发送
	 */
	public void toBargain(final Context context, final ItemTO item) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UriHelper.getToken());
		final DetailModel<BargainTO> model = new DetailModel<BargainTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getBargainUri(String.valueOf(item.id)), JaltenorApp.get().getApiContext(), params);
		DetailModelUtil.getData(model, new AbstractDataCallback<BargainTO>(null, context) {
			@Override
			public void onSuccess(BargainTO t) {
				if (t.resultCode == 200) {
					showBargainDialog(context, item, t);
				} else {
					showMsg(context, model.getRaw());
				}
			}
		});
	}

	private void showBargainDialog(final Context context, final ItemTO item, final BargainTO bargain) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.shop_bargain_title);
		dialog.setContentView(R.layout.shop_bargain_dialog);
		final TextView notice = (TextView) dialog.findViewById(R.id.shop_bargain_notice);
		final EditText price = (EditText) dialog.findViewById(R.id.shop_bargain_price);
		// The server's notice is used when present; otherwise the range text is built from
		// minPrice and maxPrice.
		notice.setText(TextUtils.isNotEmpty(bargain.notice) ? bargain.notice : context.getString(
				R.string.shop_bargain_range, bargain.minPrice, bargain.maxPrice));
		dialog.findViewById(R.id.shop_bargain_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String offer = price.getText().toString().trim();
				// Validation happens before any request, so a bad offer only shows a toast and
				// leaves the dialog open for another try.
				String why = checkOffer(context, offer, bargain.minPrice, bargain.maxPrice);
				if (why != null) {
					Toast.makeText(context, why, Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", UriHelper.getToken());
				params.put("itemId", String.valueOf(item.id));
				params.put("price", offer);
				// Because the type is JSONObject, DetailModelUtil calls the empty onSuccess and
				// then onSucess4JSONObject with the reply's code and message.
				DetailModelUtil.getData(UriHelper.getBargainOfferUri(), params, new AbstractDataCallback<JSONObject>(null,
						context) {
					@Override
					public void onSuccess(JSONObject t) {
					}

					@Override
					public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg) {
						// The server message is shown for every reply code, but the dialog closes
						// only on 200.
						Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
						if (resultCode == 200) {
							dialog.dismiss();
							// An accepted offer may come with an order id, and then the order page
							// opens at once.
							if (json.has("orderId")) {
								openOrder(context, json.optString("orderId"));
							}
						}
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * 出价须是 [minPrice, maxPrice] 内的数字；合格返回 null，否则返回原因
	 */
	private static String checkOffer(Context context, String offer, String minPrice, String maxPrice) {
		double value;
		try {
			value = Double.parseDouble(offer);
		} catch (NumberFormatException e) {
			return context.getString(R.string.shop_bargain_not_number);
		}
		// The bounds are parsed from strings on each check. With min "10" and max "20", "25"
		// returns the too-high text, "abc" the not-a-number text, and "15" returns null.
		if (value < Double.parseDouble(minPrice)) {
			return context.getString(R.string.shop_bargain_too_low, minPrice);
		}
		if (value > Double.parseDouble(maxPrice)) {
			return context.getString(R.string.shop_bargain_too_high, maxPrice);
		}
		return null;
	}

	private static void openOrder(Context context, String orderId) {
		Intent intent = new Intent(context, OrderActivity.class);
		// OrderActivity reads the order id from this extra key.
		intent.putExtra("KEY_ITEM_TO_ORDER_ID", orderId);
		context.startActivity(intent);
	}

	private static void showMsg(Context context, JSONObject raw) {
		// optString with a null default lets a missing resultMsg fall through to the generic
		// failure string.
		String msg = raw == null ? null : raw.optString("resultMsg", null);
		Toast.makeText(context, TextUtils.isNotEmpty(msg) ? msg : context.getString(R.string.shop_failed),
				Toast.LENGTH_SHORT).show();
	}
}
