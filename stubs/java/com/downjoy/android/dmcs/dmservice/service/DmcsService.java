// Stands in for the DMCS sign-in/push service (outside code): it only records which uid is checked in
// (Settings "uid") on MCS_CHECKIN, forgets it on MCS_CHECKOUT, and stops.
package com.downjoy.android.dmcs.dmservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.downjoy.android.dmcs.Settings;

public class DmcsService extends Service {

	public static final String MCS_CHECKIN = "com.downjoy.android.dmcs.intent.action.MCS_CHECKIN";
	public static final String MCS_CHECKOUT = "com.downjoy.android.dmcs.intent.action.MCS_CHECKOUT";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (MCS_CHECKIN.equals(action)) {
			Settings.getInstance(this).setString("uid", intent.getStringExtra("appUid"));
		} else if (MCS_CHECKOUT.equals(action)) {
			Settings.getInstance(this).remove("uid");
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
