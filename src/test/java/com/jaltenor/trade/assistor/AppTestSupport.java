package com.jaltenor.trade.assistor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltenor.trade.assistor.net.UriHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import tradeserver.TradeServer;

/** Shared test support: the in-process trade server stand-in and waiting on the main looper. */
public final class AppTestSupport {

	/** Starts the stand-in once, points the app at it, and starts each test logged out. */
	public static void start() {
		UriHelper.BASE_URL = "http://localhost:" + TradeServer.start(0) + "/appserver/";
		JaltenorApp.token = null;
		JaltenorApp.isLogin = false;
		JaltenorApp.uid = 0;
		JaltenorApp.cacheItemTO = null;
		JaltenorApp.isFirstCreatActivity = true;
		JaltenorApp.isDoubleExit = false;
	}

	/** A form POST straight to the stand-in; its JSON answer. */
	public static JSONObject post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(TradeServer.base() + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(form.getBytes(StandardCharsets.UTF_8));
			}
			return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Logs the member in at the stand-in and sets the app's session with its token. */
	public static void login(String user, String pwd) {
		try {
			JaltenorApp.token = post("member/login", "username=" + user + "&pwd=" + pwd + "&deviceId=t").getString("token");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		JaltenorApp.isLogin = true;
		JaltenorApp.get().rebuildHeaderValue();
	}

	/** Idles the main looper until cond holds (answers arrive from worker threads); fails after 5 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 5000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 5 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
