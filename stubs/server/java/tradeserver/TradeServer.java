/*
 * Stand-in for the trade server ("appserver") the app talks to. It serves every address net/UriHelper
 * builds under /appserver/ (see the README's stand-in section) from the data file
 * stubs/server/data.json, keeps its state in memory and computes every answer from that state.
 * Areas: HomeRoutes, MemberRoutes, ShopRoutes, OrderRoutes, FormRoutes; state: Store.
 */
package tradeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeServer {

	/** Handles one address; returns a JSONObject (answer fields), a String (HTML) or byte[] (binary). */
	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** A refusal: resultCode (300, or 401 without a valid token) and a Chinese resultMsg. */
	static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: path, parameters (query and form body), token, and the answer's content type. */
	static class Req {
		String rest, token, type = "application/octet-stream";
		final Map<String, String> p = new HashMap<>();

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int def) {
			return s(k).matches("-?\\d{1,9}") ? Integer.parseInt(s(k)) : def;
		}

		/** The member of the request's token; 401 when it has none. */
		JSONObject me() {
			String name = Store.tokens.get(token);
			JSONObject m = name == null ? null : Store.member(name);
			if (m == null)
				throw new Refusal(401, "请先登录");
			return m;
		}
	}

	private static final Map<String, Route> routes = new HashMap<>();
	private static final Map<String, String> clzOf = new HashMap<>();
	private static HttpServer server;
	private static int port;
	static boolean verbose;

	static {
		HomeRoutes.register();
		MemberRoutes.register();
		ShopRoutes.register();
		OrderRoutes.register();
		FormRoutes.register();
	}

	/** Registers a path ("a/b", or "a/*" for any last segment); clz is named in every answer, refusals too. */
	static void route(String path, String clz, Route r) {
		routes.put(path, r);
		if (clz != null)
			clzOf.put(path, clz);
	}

	static Refusal no(String msg) {
		return new Refusal(300, msg);
	}

	/** Starts the server (0 = a free port) with the state read from the data file; returns the bound port. */
	public static synchronized int start(int wanted) {
		if (server != null)
			return port;
		try {
			Store.load();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
			server.createContext("/appserver/", TradeServer::serve);
			server.start();
			port = server.getAddress().getPort();
			return port;
		} catch (IOException e) {
			throw new IllegalStateException("trade server cannot start: " + e, e);
		}
	}

	/** Reloads the state from the data file (logs everybody out). */
	public static synchronized void reset() {
		Store.load();
	}

	public static String base() {
		return "http://localhost:" + port + "/appserver/";
	}

	/** The last SMS code the stand-in "sent". */
	public static String lastSmsCode() {
		return Store.lastSms;
	}

	public static void main(String[] a) {
		verbose = true;
		start(a.length > 0 ? Integer.parseInt(a[0]) : 8181);
		System.out.println("trade server stand-in running at " + base());
	}

	private static void serve(HttpExchange ex) throws IOException {
		Req r = new Req();
		String path = ex.getRequestURI().getRawPath().substring("/appserver/".length()), key = path;
		parse(ex.getRequestURI().getRawQuery(), r.p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.p);
		r.token = r.p.containsKey("token") ? r.p.get("token") : ex.getRequestHeaders().getFirst("token");
		if (!routes.containsKey(key) && path.lastIndexOf('/') > 0) {
			key = path.substring(0, path.lastIndexOf('/')) + "/*";
			r.rest = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
		}
		Object out;
		synchronized (TradeServer.class) {
			try {
				if (!routes.containsKey(key))
					throw new Refusal(404, "接口不存在");
				out = routes.get(key).handle(r);
				if (out instanceof JSONObject && !((JSONObject) out).has("resultCode"))
					((JSONObject) out).put("resultCode", 200).put("resultMsg", ((JSONObject) out).optString("resultMsg", "成功"));
			} catch (Refusal e) {
				out = put(put(new JSONObject(), "resultCode", e.code), "resultMsg", e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				out = put(put(new JSONObject(), "resultCode", 500), "resultMsg", "服务器错误");
			}
			if (out instanceof JSONObject && clzOf.containsKey(key))
				put((JSONObject) out, "clz", clzOf.get(key));
		}
		if (!(out instanceof byte[]))
			r.type = out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
		byte[] body = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
		if (verbose)
			System.out.println(ex.getRequestMethod() + " " + path + " -> " + (out instanceof JSONObject ? ((JSONObject) out).opt("resultCode") : r.type));
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(routes.containsKey(key) ? 200 : 404, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static JSONObject put(JSONObject o, String k, Object v) {
		try {
			return o.put(k, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Absolute address for a data-file address: "news/1" becomes BASE + "news/1". */
	static String url(String rel) {
		return rel.startsWith("http") ? rel : base() + rel;
	}

	/** Address of a generated solid-colour PNG named in the data file. */
	static String icon(String name) {
		return name == null || name.isEmpty() ? "" : base() + "icon/" + name + ".png";
	}

	static JSONArray icons(JSONArray names) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; names != null && i < names.length(); i++)
			out.put(icon(names.getString(i)));
		return out;
	}

	/** A copy of the named fields. */
	static JSONObject pick(JSONObject from, String... names) throws Exception {
		return new JSONObject(from, names);
	}

	static String mask(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** The page of a list given by the query's start and size. */
	static JSONArray page(JSONArray all, Req r) throws Exception {
		int start = Math.max(0, r.i("start", 0)), size = Math.max(1, r.i("size", 20));
		JSONArray out = new JSONArray();
		for (int i = start; i < all.length() && i < start + size; i++)
			out.put(all.get(i));
		return out;
	}
}
