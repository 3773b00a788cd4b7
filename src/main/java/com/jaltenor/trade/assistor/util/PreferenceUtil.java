/*
 * Wraps one private SharedPreferences file, named by KeyConstant.PREFERENCE_NAME, with typed
 * getters and setters. getInstance builds a new wrapper on every call, but each wrapper opens the
 * same named file, so a value saved through one wrapper is read back through any other.
 */
package com.jaltenor.trade.assistor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltenor.trade.assistor.constant.KeyConstant;

/**
 * 应用偏好设置（名为 KeyConstant.PREFERENCE_NAME）
 */
public class PreferenceUtil {

	private final SharedPreferences mPrefs;

	private PreferenceUtil(Context context) {
		// Taking the application context keeps the wrapper from holding on to an Activity that a
		// caller passes in.
		mPrefs = context.getApplicationContext().getSharedPreferences(KeyConstant.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public String getString(String key, String def) {
		return mPrefs.getString(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return mPrefs.getBoolean(key, def);
	}

	public int getInt(String key, int def) {
		return mPrefs.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return mPrefs.getLong(key, def);
	}

	public void saveString(String key, String value) {
		// apply() changes the in-memory values at once and writes to disk in the background, so a
		// get made right after a save already returns the new value.
		mPrefs.edit().putString(key, value).apply();
	}

	public void saveBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	public void saveInt(String key, int value) {
		mPrefs.edit().putInt(key, value).apply();
	}

	public void saveLong(String key, long value) {
		mPrefs.edit().putLong(key, value).apply();
	}

	public void remove(String key) {
		mPrefs.edit().remove(key).apply();
	}

	/** 清除全部保存的数据 */
	public void clearData() {
		mPrefs.edit().clear().apply();
	}
}
