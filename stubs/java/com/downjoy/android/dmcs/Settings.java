// Stands in for the DMCS (sign-in/push service) library's settings store (outside code): plain preferences.
package com.downjoy.android.dmcs;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	private final SharedPreferences prefs;

	private Settings(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("dmcs_settings", Context.MODE_PRIVATE);
	}

	public static Settings getInstance(Context context) {
		return new Settings(context);
	}

	public void setString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}
}
