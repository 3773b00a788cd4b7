// Stands in for the downjoy base library's image loader (outside code): loads images over HTTP off the
// main thread and keeps the decorated bitmaps in an in-memory cache keyed by address.
package com.downjoy.android.base.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "BitmapLoader");
		t.setDaemon(true);
		return t;
	});

	public BitmapLoader(Context context) {
	}

	/**
	 * A cached bitmap is in the returned container at once; otherwise it holds def until the load
	 * ends and cb.onResponse gets the loaded bitmap.
	 */
	public BitmapContainer get(final String url, Bitmap def, final BitmapLoadedCallback cb) {
		Bitmap cached = url == null ? null : cache.get(url);
		final BitmapContainer c = new BitmapContainer(cached != null ? cached : def, url);
		if (cached != null || url == null || url.length() == 0) {
			return c;
		}
		executor.execute(() -> {
			Bitmap b = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try (InputStream in = conn.getInputStream()) {
					b = BitmapFactory.decodeStream(in);
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				b = null;
			}
			final Bitmap loaded = b;
			mainHandler.post(() -> {
				if (loaded == null || c.cancelled) {
					return;
				}
				Bitmap shown = cb.decorator == null ? null : cb.decorator.decorate(loaded);
				c.bitmap = shown != null ? shown : loaded;
				cache.put(url, c.bitmap);
				cb.onResponse(c);
			});
		});
		return c;
	}
}
