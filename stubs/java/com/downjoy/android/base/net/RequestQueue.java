// Stands in for the downjoy base library's request queue (outside code): HTTP off the main thread,
// the JSON answer parsed by ParserRegistry, the callback on the main thread.
package com.downjoy.android.base.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.downjoy.android.base.data.extra.ParserRegistry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RequestQueue {

	public interface Callback {
		void onResponse(Object data, JSONObject raw);

		void onError(Throwable e);
	}

	private final Map<String, String> headers = new ConcurrentHashMap<String, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "RequestQueue");
		t.setDaemon(true);
		return t;
	});

	public void setHeader(String name, String value) {
		headers.put(name, value == null ? "" : value);
	}

	/** params != null: POST form; null: GET. */
	public void add(final Uri uri, final Map<String, String> params, final Callback cb) {
		final Map<String, String> h = new java.util.HashMap<String, String>(headers);
		executor.execute(() -> {
			try {
				JSONObject raw = new JSONObject(fetch(uri.toString(), params, h));
				Object data = ParserRegistry.parse(raw);
				mainHandler.post(() -> cb.onResponse(data, raw));
			} catch (final Exception e) {
				mainHandler.post(() -> cb.onError(e));
			}
		});
	}

	static String fetch(String url, Map<String, String> params, Map<String, String> h) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		for (Map.Entry<String, String> e : h.entrySet()) {
			c.setRequestProperty(e.getKey(), e.getValue());
		}
		if (params != null) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(readAll(in), "UTF-8");
		} finally {
			c.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
