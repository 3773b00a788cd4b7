package com.jaltenor.trade.assistor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltenor.trade.assistor.net.UriHelper;

import java.util.function.BooleanSupplier;

import tradeserver.TradeServer;

/** Shared test support: the in-process trade server stand-in and waiting on the main looper. */
public final class AppTestSupport {

	/** Starts the stand-in once, points the app at it, and starts each test logged out. */
	public static void start() {
		UriHelper.setBaseUrl("http://localhost:" + TradeServer.start(0) + "/appserver/");
		JaltenorApp.token = null;
		JaltenorApp.isLogin = false;
		JaltenorApp.uid = 0;
		JaltenorApp.cacheItemTO = null;
		JaltenorApp.isFirstCreatActivity = true;
		JaltenorApp.isDoubleExit = false;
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
