/*
 * Stand-in for the trade server's shop addresses: games, a game's items, an item, recommended items
 * and bargaining (an offer inside the seller's range is accepted at once and becomes an order).
 */
package tradeserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShopRoutes {

	static void register() {
		TradeServer.route("game/list", "GameListTO", r -> {
			String kw = r.s("keyword").toLowerCase();
			JSONArray out = new JSONArray(), games = Store.list("games");
			for (int i = 0; i < games.length(); i++) {
				JSONObject g = games.getJSONObject(i);
				if (kw.isEmpty() || g.getString("title").toLowerCase().contains(kw) || g.getString("capital").equalsIgnoreCase(kw))
					out.put(TradeServer.pick(g, "id", "title", "capital", "packageName").put("icon", TradeServer.icon(g.optString("icon"))));
			}
			return new JSONObject().put("games", out);
		});
		TradeServer.route("game/items", "ItemListTO", r -> {
			JSONArray all = new JSONArray(), items = Store.list("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				if (it.getString("gameId").equals(r.s("gameId")) && onSale(it) && matches(r, it, "typeId") && matches(r, it, "serverId"))
					all.put(row(it));
			}
			return new JSONObject().put("items", TradeServer.page(all, r));
		});
		TradeServer.route("item", "ItemTO", r -> {
			JSONObject it = item(r.s("id"));
			String me = Store.tokens.get(r.token);
			JSONObject viewer = me == null ? null : Store.member(me);
			JSONObject g = Store.find("games", "id", it.getString("gameId"));
			return TradeServer.pick(it, "id", "gameId", "title", "status", "sellStatus", "isStock", "tradeCnt", "sallerDesc",
					"jaltenorDesc", "rewardPoint", "expireDate", "price").put("stockCnt", String.valueOf(it.getInt("stock")))
					.put("server", server(it)).put("type", type(it).getString("name"))
					.put("isMyGoods", viewer != null && viewer.getInt("id") == it.optInt("sellerId")).put("canBargain", canBargain(it))
					.put("salerCreditPoint", TradeServer.icon(it.optString("creditIcon"))).put("safePoint", TradeServer.icon(it.optString("safeIcon")))
					.put("gameLogo", g == null ? "" : TradeServer.icon(g.optString("icon"))).put("icons", TradeServer.icons(it.optJSONArray("icons")))
					.put("snapshots", TradeServer.icons(it.optJSONArray("snapshots")));
		});
		TradeServer.route("item/recommend", "ItemListTO", r -> {
			JSONObject it = item(r.s("id"));
			JSONArray out = new JSONArray(), items = Store.list("items");
			for (int i = 0; i < items.length() && out.length() < 3; i++) {
				JSONObject o = items.getJSONObject(i);
				if (o != it && onSale(o) && o.getString("gameId").equals(it.getString("gameId")))
					out.put(row(o));
			}
			return new JSONObject().put("items", out);
		});
		TradeServer.route("item/bargain", "BargainTO", r -> {
			r.me();
			JSONObject it = bargainable(r.s("itemId"));
			return new JSONObject().put("itemId", r.s("itemId")).put("minPrice", String.valueOf(it.getInt("minPrice")))
					.put("maxPrice", String.valueOf(it.getInt("maxPrice")))
					.put("notice", "卖家可接受的价格为" + it.getInt("minPrice") + "-" + it.getInt("maxPrice") + "元，出价在此范围内即可成交");
		});
		TradeServer.route("item/bargain/offer", null, r -> {
			JSONObject m = r.me(), it = bargainable(r.s("itemId"));
			int price = r.i("price", -1);
			if (price < it.getInt("minPrice") || price > it.getInt("maxPrice"))
				throw TradeServer.no("出价须在" + it.getInt("minPrice") + "-" + it.getInt("maxPrice") + "元之间");
			JSONObject order = OrderRoutes.create(m, it, 1, price);
			return new JSONObject().put("resultMsg", "卖家已接受您的出价，订单已生成").put("orderId", order.getInt("id"))
					.put("price", String.valueOf(price));
		});
	}

	/** A list asked with typeId or serverId (a tapped row's type or server) keeps only the items with that value. */
	private static boolean matches(TradeServer.Req r, JSONObject it, String key) {
		return r.s(key).isEmpty() || r.s(key).equals(it.optString(key));
	}

	static JSONObject item(String id) {
		JSONObject it = Store.find("items", "id", id);
		if (it == null)
			throw TradeServer.no("商品不存在");
		return it;
	}

	static JSONObject type(JSONObject it) {
		return Store.data.optJSONObject("itemTypes").optJSONObject(String.valueOf(it.optInt("typeId")));
	}

	private static String server(JSONObject it) {
		JSONObject sv = Store.find("servers", "id", it.optInt("serverId"));
		return sv == null ? "" : sv.optString("name");
	}

	static boolean onSale(JSONObject it) {
		return it.optInt("status") == 1 && it.optInt("sellStatus") == 0;
	}

	private static boolean canBargain(JSONObject it) {
		return it.has("minPrice") && !it.optBoolean("isStock") && onSale(it);
	}

	private static JSONObject bargainable(String id) {
		JSONObject it = item(id);
		if (!canBargain(it))
			throw TradeServer.no(onSale(it) ? "该商品不支持议价" : "该商品已售出或已下架");
		return it;
	}

	/** An item as a row of a list (ItemListTOParser). */
	static JSONObject row(JSONObject it) throws Exception {
		return TradeServer.pick(it, "id", "title", "price", "typeId", "serverId").put("icons", TradeServer.icons(it.optJSONArray("icons")))
				.put("type", type(it).getString("name")).put("server", server(it));
	}
}
