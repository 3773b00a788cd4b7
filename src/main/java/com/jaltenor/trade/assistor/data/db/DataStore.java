package com.jaltenor.trade.assistor.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存库（一张 key/value 缓存表）；退出登录时清空
 */
public class DataStore extends SQLiteOpenHelper {

	private static final String TABLE = "cache";

	private DataStore(Context context) {
		super(context.getApplicationContext(), "jaltenor.db", null, 1);
	}

	public static DataStore getInstance(Context context) {
		return new DataStore(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 清空缓存表 */
	public void deleteTables() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, null, null);
		close();
	}
}
