/*
 * Stand-in for the trade server's home addresses: ads, news, recommended games, upgrade, unread
 * counts, and the icons (generated solid-colour PNGs) and download its answers point at.
 */
package tradeserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeRoutes {

	static void register() {
		TradeServer.route("adv", "AdvTO", r -> new JSONObject()
				.put("imageAdvList", ads("imageAds"))
				.put("indexHotgameAdvList", ads("hotGameAds")));
		TradeServer.route("news/*", null, r -> {
			return TradeServer.pick(news(r.rest), "id", "title", "content");
		});
		// A news item as an HTML page, for ad addresses that open in the web page.
		TradeServer.route("page/*", null, r -> {
			JSONObject n = news(r.rest);
			return "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h3>"
					+ n.getString("title") + "</h3>" + n.getString("content") + "</body></html>";
		});
		TradeServer.route("game/recommend", null, r -> {
			JSONArray out = new JSONArray(), games = Store.list("games");
			for (int i = 0; i < games.length(); i++) {
				JSONObject g = games.getJSONObject(i);
				if (g.optBoolean("recommend"))
					out.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("title"))
							.put("icon", TradeServer.icon(g.optString("icon"))));
			}
			return new JSONObject().put("games", out);
		});
		TradeServer.route("upgrade", null, r -> {
			JSONObject v = Store.data.getJSONObject("version");
			return TradeServer.pick(v, "versionCode", "versionName", "info", "force").put("url", TradeServer.base() + "download/app.apk");
		});
		TradeServer.route("message/newCnt", null, r -> {
			JSONObject m = r.me();
			return new JSONObject().put("msgCnt", m.optInt("msgUnread")).put("imCnt", m.optInt("imUnread"));
		});
		TradeServer.route("icon/*", null, r -> {
			r.type = "image/png";
			return png(r.rest.replaceAll("\\.png$", ""));
		});
		TradeServer.route("download/*", null, r -> {
			r.type = "application/vnd.android.package-archive";
			return ("PK\u0003\u0004 stand-in apk " + Store.data.getJSONObject("version").getString("versionName"))
					.getBytes(StandardCharsets.UTF_8);
		});
	}

	private static JSONObject news(String id) {
		JSONObject n = Store.find("news", "id", id);
		if (n == null)
			throw TradeServer.no("资讯不存在");
		return n;
	}

	private static JSONArray ads(String key) throws Exception {
		JSONArray out = new JSONArray(), all = Store.list(key);
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			out.put(TradeServer.pick(a, "title", "description", "position").put("url", TradeServer.url(a.getString("url")))
					.put("icon", TradeServer.icon(a.getString("icon"))));
		}
		return out;
	}

	private static final int[] PALETTE = { 0xe05a47, 0xf0a030, 0xd8c838, 0x6cbf4a, 0x2e9b6e, 0x33a6c9, 0x3d6fd6,
			0x7b58cf, 0xc04fa8, 0x8a6a4a, 0x5a7080, 0xe07a9a };

	/** A solid PNG whose colour follows the name; "name-WxH" sets the size (default 64x64). */
	static byte[] png(String name) throws Exception {
		Matcher sz = Pattern.compile("-(\\d{1,3})x(\\d{1,3})$").matcher(name);
		int w = 64, h = 64, c = PALETTE[Math.floorMod(name.replaceAll("-\\d+x\\d+$", "").hashCode(), PALETTE.length)];
		if (sz.find()) {
			w = Math.max(1, Integer.parseInt(sz.group(1)));
			h = Math.max(1, Integer.parseInt(sz.group(2)));
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++)
					z.write(new byte[] { (byte) (c >> 16), (byte) (c >> 8), (byte) c });
			}
		}
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array());
		out.write(t);
		out.write(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
