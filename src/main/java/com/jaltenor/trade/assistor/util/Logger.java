/*
 * Passes warning messages and their tag to Android's Log.w.
 */
package com.jaltenor.trade.assistor.util;

import android.util.Log;

public class Logger {

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
