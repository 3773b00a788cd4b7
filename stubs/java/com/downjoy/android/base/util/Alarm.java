// Stands in for the downjoy base library's Alarm (outside code): a Handler-based timer that runs its
// Runnable once, interval ms after each start().
package com.downjoy.android.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Alarm {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable action;
	private long interval;
	private boolean started;
	private boolean pending;
	private final Runnable fire = new Runnable() {
		public void run() {
			pending = false;
			action.run();
		}
	};

	public Alarm(Context context, String tag, Runnable action) {
		this.action = action;
	}

	/** The original's broadcast action name; this Handler-based timer needs none. */
	public void setAction(String action) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void initAlarm() {
		started = true;
	}

	/** (Re)schedules the Runnable interval ms from now. */
	public void start() {
		handler.removeCallbacks(fire);
		handler.postDelayed(fire, interval);
		pending = true;
	}

	public void clearAlarm() {
		handler.removeCallbacks(fire);
		pending = false;
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isPending() {
		return pending;
	}
}
