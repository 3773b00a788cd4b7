/*
 * Stand-in state of the trade server: the data file (stubs/server/data.json, or the path in the
 * system property tradeserver.data) read into memory at start, plus sessions and SMS codes.
 */
package tradeserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
	static JSONObject data;
	/** token -> username */
	static final Map<String, String> tokens = new HashMap<>();
	/** username -> SMS code waiting to be used */
	static final Map<String, String> sms = new HashMap<>();
	static String lastSms;
	static int nextOrderId;
	static final SecureRandom random = new SecureRandom();

	static void load() {
		try {
			Path f = Paths.get(System.getProperty("tradeserver.data", "stubs/server/data.json"));
			data = new JSONObject(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
			tokens.clear();
			sms.clear();
			lastSms = null;
			// Items carry their life time in days; their expiry date counts from the start.
			JSONArray items = data.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				it.put("expireDate", date(System.currentTimeMillis() + it.optLong("expireDays", 7) * 86400000L));
			}
			nextOrderId = 1001;
			JSONArray orders = data.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++)
				nextOrderId = Math.max(nextOrderId, orders.getJSONObject(i).getInt("id") + 1);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the trade server data file: " + e, e);
		}
	}

	static JSONArray list(String key) {
		return data.optJSONArray(key);
	}

	/** The first entry of the list whose field equals the value (compared as text), or null. */
	static JSONObject find(String list, String field, Object value) {
		JSONArray a = list(list);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && String.valueOf(o.opt(field)).equals(String.valueOf(value)))
				return o;
		}
		return null;
	}

	static JSONObject member(String username) {
		return find("members", "username", username);
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String now() {
		return date(System.currentTimeMillis());
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	/** Balance arithmetic in cents, so 0.1 + 0.2 stays 0.30. */
	static void addBalance(JSONObject m, double delta) throws Exception {
		m.put("balance", Math.round(m.getDouble("balance") * 100 + delta * 100) / 100.0);
	}

	static void bump(JSONObject m, String counter) throws Exception {
		if (m != null)
			m.put(counter, m.optInt(counter) + 1);
	}

	static String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(random.nextInt(10));
		return b.toString();
	}
}
