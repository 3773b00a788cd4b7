/*
 * Stand-in for the trade server's member addresses: login and logout, member data, login and pay
 * passwords, SMS codes, security data, scores and transfers.
 */
package tradeserver;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class MemberRoutes {

	static void register() {
		TradeServer.route("member/login", "LoginTO", r -> {
			JSONObject m = Store.member(r.s("username"));
			if (r.s("username").isEmpty() || r.s("pwd").isEmpty())
				throw TradeServer.no("请输入用户名和密码");
			if (m == null || !m.getString("password").equals(r.s("pwd")))
				throw TradeServer.no("用户名或密码错误");
			String token = UUID.randomUUID().toString().replace("-", "");
			Store.tokens.put(token, m.getString("username"));
			return TradeServer.pick(m, "id", "username", "nickname", "phoneNum").put("token", token).put("resultMsg", "登录成功");
		});
		TradeServer.route("member/logout", null, r -> {
			r.me();
			Store.tokens.remove(r.token);
			return new JSONObject().put("resultMsg", "已退出登录");
		});
		TradeServer.route("member/info", "MemberInfoTO", r -> {
			JSONObject m = r.me();
			return TradeServer.pick(m, "id", "username", "phoneNum", "realname").put("availBalance", Store.money(m.getDouble("balance")))
					.put("hasIdCardNo", !m.optString("idCardNo").isEmpty()).put("hasPayPwd", !m.optString("payPassword").isEmpty());
		});
		TradeServer.route("member/my", "MemberTO", r -> {
			JSONObject m = r.me();
			String auth = m.optString("idCardNo").isEmpty() ? "unauth" : m.optString("authIDCardStatus", "auth");
			return TradeServer.pick(m, "id", "realname", "nickname", "qq", "phoneNum", "email", "address").put("authIDCardStatus", auth);
		});
		TradeServer.route("member/setLoginPwd", null, r -> {
			JSONObject m = r.me();
			if (!m.getString("password").equals(r.s("oldPwd")))
				throw TradeServer.no("原密码错误");
			m.put("password", newPwd(r.s("pwd")));
			return new JSONObject().put("resultMsg", "登录密码已修改");
		});
		TradeServer.route("member/setPayPwd", null, r -> {
			JSONObject m = r.me();
			String pwd = newPwd(r.s("pwd"));
			if (r.p.containsKey("oldPwd")) {
				if (m.optString("payPassword").isEmpty())
					throw TradeServer.no("您还没有设置支付密码");
				if (!m.getString("payPassword").equals(r.s("oldPwd")))
					throw TradeServer.no("原支付密码错误");
			} else {
				useCode(m, r.s("checkCode"));
			}
			m.put("payPassword", pwd);
			return new JSONObject().put("resultMsg", "支付密码设置成功");
		});
		TradeServer.route("sms/send", null, r -> {
			JSONObject m = r.me();
			if (!r.s("phoneNum").isEmpty() && !r.s("phoneNum").equals(m.getString("phoneNum")))
				throw TradeServer.no("手机号与绑定手机不符");
			String code = Store.digits(6);
			Store.sms.put(m.getString("username"), code);
			Store.lastSms = code;
			String phone = TradeServer.mask(m.getString("phoneNum"));
			// The code goes only to this server's console, with the phone number masked. No text
			// message is sent, although the reply tells the client the code was sent to that
			// phone. To use the code, read it from the console.
			System.out.println("[SMS] " + phone + " type " + r.s("type") + ": 您的校验码是 " + code);
			return new JSONObject().put("resultMsg", "校验码已发送至" + phone);
		});
		TradeServer.route("member/checkFamilyName", null, r -> {
			boolean ok = matchesFamily(r.me(), r.s("familyName"));
			if (!ok)
				return new JSONObject().put("resultCode", 300).put("resultMsg", "姓名与实名信息不符").put("isFamilyName", false);
			return new JSONObject().put("isFamilyName", true);
		});
		TradeServer.route("member/setInfo", null, r -> {
			JSONObject m = r.me();
			String pay = r.s("payPwd"), name = r.s("realname"), idNo = r.s("idCardNo");
			if (r.p.containsKey("payPwd"))
				newPwd(pay);
			if (r.p.containsKey("realname") && !matchesFamily(m, name))
				throw TradeServer.no("真实姓名与实名信息不符");
			if (r.p.containsKey("idCardNo") && !idNo.matches("\\d{17}[\\dXx]"))
				throw TradeServer.no("身份证号码格式不正确");
			useCode(m, r.s("checkCode"));
			if (r.p.containsKey("payPwd"))
				m.put("payPassword", pay);
			if (r.p.containsKey("realname"))
				m.put("realname", name);
			if (r.p.containsKey("idCardNo"))
				m.put("idCardNo", idNo).put("authIDCardStatus", "process");
			return new JSONObject().put("resultMsg", "资料已完善");
		});
		TradeServer.route("member/score", "ScoreTO", r -> {
			JSONObject m = r.me();
			JSONArray all = m.optJSONArray("scores"), newest = new JSONArray();
			for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--)
				newest.put(all.get(i));
			return new JSONObject().put("items", TradeServer.page(newest, r));
		});
		TradeServer.route("transfer/to", null, r -> {
			JSONObject m = r.me();
			return new JSONObject().put("notice", Store.data.getString("transferNotice")).put("phoneNum", m.getString("phoneNum"))
					.put("availBalance", Store.money(m.getDouble("balance")));
		});
		TradeServer.route("transfer", "TransferResultTO", r -> {
			JSONObject m = r.me();
			double money;
			try {
				money = Double.parseDouble(r.s("money"));
			} catch (NumberFormatException e) {
				throw TradeServer.no("转账金额不合法");
			}
			if (money < 2 || money > 2000)
				throw TradeServer.no("转账金额为2-2000元");
			JSONObject to = Store.find("members", "nickname", r.s("receiver"));
			if (to == null || r.s("receiverPhone").length() != 4 || !to.getString("phoneNum").endsWith(r.s("receiverPhone")))
				throw TradeServer.no("收款人昵称与手机号后4位不匹配");
			if (to == m)
				throw TradeServer.no("不能给自己转账");
			if (!r.s("checkCode").equals(Store.sms.get(m.getString("username"))))
				throw TradeServer.no("短信校验码错误");
			checkPayPwd(m, r.s("password"));
			if (m.getDouble("balance") < money)
				throw TradeServer.no("账户余额不足");
			Store.sms.remove(m.getString("username"));
			Store.addBalance(m, -money);
			Store.addBalance(to, money);
			Store.bump(to, "msgUnread");
			return new JSONObject().put("resultMsg", "转账成功").put("money", Store.money(money))
					.put("availBalance", Store.money(m.getDouble("balance")));
		});
	}

	private static String newPwd(String pwd) {
		if (pwd.length() < 4 || pwd.length() > 16)
			throw TradeServer.no("密码须为4-16位");
		return pwd;
	}

	/** The SMS code last sent to the member; it is used up once accepted. */
	private static void useCode(JSONObject m, String code) throws Exception {
		String name = m.getString("username");
		if (code.isEmpty() || !code.equals(Store.sms.get(name)))
			throw TradeServer.no("短信校验码错误");
		Store.sms.remove(name);
	}

	static void checkPayPwd(JSONObject m, String pwd) {
		if (m.optString("payPassword").isEmpty())
			throw TradeServer.no("请先设置支付密码");
		if (!m.optString("payPassword").equals(pwd))
			throw TradeServer.no("支付密码错误");
	}

	/** A name matches when it starts with the family name on record (that of the real name if one is set). */
	private static boolean matchesFamily(JSONObject m, String name) {
		String real = m.optString("realname"), family = m.optString("familyName");
		if (!real.isEmpty())
			family = real.substring(0, 1);
		return name.length() >= 2 && !family.isEmpty() && name.startsWith(family);
	}
}
