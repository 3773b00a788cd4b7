package com.jaltenor.trade.assistor.util;

import android.content.Intent;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.constant.BroadcastConstant;

/**
 * Sends the app-wide EXIT broadcast that every BaseActivity finishes on.
 */
public class BroadcastHelper {

	public static void sendExit() {
		JaltenorApp.get().sendLocalBroadcast(new Intent(BroadcastConstant.EXIT));
	}
}
