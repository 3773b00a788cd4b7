/*
 * Stand-in for the trade server's order addresses: buying, the member's bought items, revealing a
 * card with the pay password, order details and the order's customer-service agents.
 */
package tradeserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderRoutes {

	static void register() {
		TradeServer.route("order/create", "OrderTO", r -> {
			JSONObject m = r.me(), it = ShopRoutes.item(r.s("itemId"));
			return order(create(m, it, r.i("count", 0), it.getInt("price"))).put("resultMsg", "下单成功");
		});
		TradeServer.route("member/items", "BoxItemListTO", r -> {
			JSONObject m = r.me();
			JSONArray all = new JSONArray(), orders = Store.list("orders");
			for (int i = orders.length() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getInt("memberId") != m.getInt("id"))
					continue;
				JSONObject it = ShopRoutes.item(o.getString("itemId")), st = status(o);
				all.put(new JSONObject().put("id", o.getInt("id")).put("orderId", o.getInt("id")).put("title", it.getString("title"))
						.put("content", "单价" + o.getInt("amount") / o.getInt("count") + "元 × " + o.getInt("count"))
						.put("boxItemInfoStatus", new JSONObject().put("id", String.valueOf(o.getInt("status"))).put("name", st.getString("description")))
						.put("boxItemInfoType", new JSONObject().put("id", String.valueOf(it.getInt("typeId"))).put("name", ShopRoutes.type(it).getString("name")))
						.put("price", String.valueOf(o.getInt("amount"))).put("createdDate", o.getString("createdDate")));
			}
			return new JSONObject().put("items", TradeServer.page(all, r));
		});
		TradeServer.route("member/showCard", "BoxItemTO", r -> {
			JSONObject m = r.me(), o = mine(m, r.s("id"));
			MemberRoutes.checkPayPwd(m, r.s("pwd"));
			if (o.optString("content").isEmpty())
				throw TradeServer.no("该商品没有卡密信息");
			return new JSONObject().put("id", o.getInt("id")).put("content", o.getString("content"));
		});
		TradeServer.route("order", "OrderTO", r -> order(mine(r.me(), r.s("orderId"))));
		TradeServer.route("order/cs", "CSListTO", r -> {
			JSONObject o = mine(r.me(), r.s("orderId"));
			JSONArray out = new JSONArray(), agents = agents(o);
			for (int i = 0; i < agents.length(); i++) {
				JSONObject a = agents.getJSONObject(i);
				JSONObject cs = new JSONObject().put("id", String.valueOf(a.getInt("id"))).put("name", a.getString("name"))
						.put("icon", TradeServer.icon(a.optString("icon")));
				JSONObject sessions = o.optJSONObject("sessions");
				if (sessions != null && sessions.has(cs.getString("id")))
					cs.put("sessionKey", sessions.getString(cs.getString("id")));
				out.put(cs);
			}
			return new JSONObject().put("cs", out);
		});
		// Opens a session with an agent; the agent's greeting raises the member's unread IM count.
		TradeServer.route("order/cs/choice", null, r -> {
			JSONObject m = r.me(), o = mine(m, r.s("orderId")), agent = null;
			JSONArray agents = agents(o);
			for (int i = 0; i < agents.length(); i++)
				if (String.valueOf(agents.getJSONObject(i).getInt("id")).equals(r.s("csId")))
					agent = agents.getJSONObject(i);
			if (agent == null)
				throw TradeServer.no("该客服当前不在线");
			if (!o.has("sessions"))
				o.put("sessions", new JSONObject());
			JSONObject sessions = o.getJSONObject("sessions");
			if (!sessions.has(r.s("csId")))
				sessions.put(r.s("csId"), "im" + o.getInt("id") + "-" + r.s("csId") + "-" + Store.digits(4));
			Store.bump(m, "imUnread");
			return new JSONObject().put("sessionKey", sessions.getString(r.s("csId"))).put("csName", agent.getString("name"));
		});
	}

	/** Buys count units of the item at the unit price: stock, balances, messages and scores follow. */
	static JSONObject create(JSONObject m, JSONObject it, int count, int unitPrice) throws Exception {
		if (it.optInt("sellerId") == m.getInt("id"))
			throw TradeServer.no("不能购买自己的商品");
		if (it.getInt("status") != 1)
			throw TradeServer.no("该商品已下架");
		if (it.getInt("sellStatus") != 0 || it.getInt("stock") <= 0)
			throw TradeServer.no("该商品已售出");
		if (count < 1)
			throw TradeServer.no("购买数量不正确");
		if (count > it.getInt("stock"))
			throw TradeServer.no("库存不足，仅剩" + it.getInt("stock") + "件");
		int amount = unitPrice * count;
		if (m.getDouble("balance") < amount)
			throw TradeServer.no("账户余额不足，请先充值");
		it.put("stock", it.getInt("stock") - count).put("tradeCnt", it.optInt("tradeCnt") + 1);
		if (it.getInt("stock") == 0)
			it.put("sellStatus", 1);
		Store.addBalance(m, -amount);
		JSONObject seller = Store.find("members", "id", it.optInt("sellerId"));
		if (seller != null)
			Store.addBalance(seller, amount);
		Store.bump(seller, "msgUnread");
		Store.bump(m, "msgUnread");
		int id = Store.nextOrderId++;
		JSONObject o = new JSONObject().put("id", id).put("memberId", m.getInt("id")).put("itemId", it.getString("id"))
				.put("count", count).put("amount", amount).put("status", ShopRoutes.type(it).getInt("orderStatus"))
				.put("createdDate", Store.now());
		if (it.has("cardPrefix")) {
			StringBuilder c = new StringBuilder();
			for (int i = 1; i <= count; i++)
				c.append(i > 1 ? "<br/>" : "").append("卡号：").append(it.getString("cardPrefix")).append(id).append(i)
						.append(" 密码：").append(Store.digits(8));
			o.put("content", c.toString());
		}
		Store.list("orders").put(o);
		int points = it.optInt("rewardPoint") * count;
		if (points > 0) {
			if (!m.has("scores"))
				m.put("scores", new JSONArray());
			m.getJSONArray("scores").put(new JSONObject().put("content", "购买<b>" + it.getString("title") + "</b>获得积分 +" + points)
					.put("createdDate", o.getString("createdDate")));
		}
		return o;
	}

	private static JSONObject mine(JSONObject m, String orderId) {
		JSONObject o = Store.find("orders", "id", orderId);
		if (o == null || o.optInt("memberId") != m.optInt("id"))
			throw TradeServer.no("订单不存在");
		return o;
	}

	private static JSONObject status(JSONObject o) {
		return Store.data.optJSONObject("orderStatus").optJSONObject(String.valueOf(o.optInt("status")));
	}

	/** The online agents of the order's game. */
	private static JSONArray agents(JSONObject o) throws Exception {
		JSONObject g = Store.find("games", "id", ShopRoutes.item(o.getString("itemId")).getString("gameId"));
		JSONArray ids = g == null ? null : g.optJSONArray("cs"), out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject a = Store.find("cs", "id", ids.get(i));
			if (a != null && a.optBoolean("online"))
				out.put(a);
		}
		return out;
	}

	/** An order as OrderTOParser reads it. */
	private static JSONObject order(JSONObject o) throws Exception {
		JSONObject it = ShopRoutes.item(o.getString("itemId")), st = status(o);
		JSONObject g = Store.find("games", "id", it.getString("gameId"));
		return new JSONObject().put("orderId", o.getInt("id")).put("orderNo", "JT" + o.getString("createdDate").replaceAll("\\D", "").substring(0, 8) + o.getInt("id"))
				.put("itemPrice", o.getInt("amount")).put("orderType", String.valueOf(it.getInt("typeId")))
				.put("itemId", it.getString("id")).put("itemTitle", it.getString("title"))
				.put("gameIcon", g == null ? "" : TradeServer.icon(g.optString("icon"))).put("createdDate", o.getString("createdDate"))
				.put("notice", st.optString("notice")).put("canArbitrate", st.optBoolean("canArbitrate"))
				.put("orderStatus", new JSONObject().put("id", String.valueOf(o.getInt("status"))).put("description", st.getString("description")));
	}
}
