/*
 * Stand-in for the trade server's described forms: cardSell (话费直充, paid from the balance with
 * the pay password) and recharge (账户充值 with a recharge card), described as ModelView entries.
 */
package tradeserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class FormRoutes {

	static void register() {
		TradeServer.route("form", "ModelViewTO", r -> {
			r.me();
			return new JSONObject().put("ModelView", form(r.s("type")));
		});
		TradeServer.route("form/submit", null, r -> {
			JSONObject m = r.me();
			JSONArray fields = form(r.s("type"));
			// The same checks the form describes: required, regex, a listed choice.
			for (int i = 0; i < fields.length(); i++) {
				JSONObject f = fields.getJSONObject(i);
				String v = r.s(f.getString("name"));
				if ("TextView".equals(f.getString("view")))
					continue;
				if (v.isEmpty()) {
					if (f.optBoolean("required"))
						throw TradeServer.no(f.getString("title") + "不能为空");
					continue;
				}
				if (!f.optString("regex").isEmpty() && !v.matches(f.getString("regex")))
					throw TradeServer.no(f.optString("regexError", f.getString("title") + "格式不正确"));
				JSONArray values = f.optJSONArray("values");
				boolean listed = values == null;
				for (int j = 0; values != null && j < values.length(); j++)
					listed |= values.getJSONObject(j).getString("id").equals(v);
				if (!listed)
					throw TradeServer.no("请选择" + f.getString("title"));
			}
			if ("cardSell".equals(r.s("type"))) {
				int amount = Integer.parseInt(r.s("amount"));
				MemberRoutes.checkPayPwd(m, r.s("payPwd"));
				if (m.getDouble("balance") < amount)
					throw TradeServer.no("账户余额不足，请先充值");
				Store.addBalance(m, -amount);
				return new JSONObject().put("resultMsg", "已为" + TradeServer.mask(r.s("mobile")) + "充值" + amount + "元")
						.put("availBalance", Store.money(m.getDouble("balance")));
			}
			JSONObject card = Store.find("rechargeCards", "no", r.s("cardNo"));
			if (card == null || !card.getString("pwd").equals(r.s("cardPwd")))
				throw TradeServer.no("充值卡卡号或密码错误");
			if (card.optBoolean("used"))
				throw TradeServer.no("该充值卡已使用");
			card.put("used", true);
			Store.addBalance(m, card.getInt("amount"));
			return new JSONObject().put("resultMsg", "充值成功，账户余额增加" + card.getInt("amount") + "元")
					.put("availBalance", Store.money(m.getDouble("balance")));
		});
	}

	private static JSONArray form(String type) {
		JSONArray f = Store.data.optJSONObject("forms").optJSONArray(type);
		if (f == null)
			throw TradeServer.no("表单不存在");
		return f;
	}
}
