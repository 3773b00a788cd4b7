/*
 * Static helpers for network state, update checks and starting activities from the application
 * context. Activities started from a non-Activity context need FLAG_ACTIVITY_NEW_TASK, which is
 * why every launch here adds it. Both browser methods pass the address through withToken, so a
 * logged-in session's token goes along.
 */
package com.jaltenor.trade.assistor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.constant.KeyConstant;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.WebviewActivity;

import org.json.JSONObject;

public class Utils {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		// Unlike isNetworkConnected, this reads the application context, so it needs no Context
		// argument.
		NetworkInfo info = ((ConnectivityManager) JaltenorApp.get().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 向服务器取最新版本信息并保存, 然后执行 callback (可为 null). 新的版本号清除"忽略此版本".
	 */
	public static void saveUpgradeInfo(final Runnable callback) {
		final Context context = JaltenorApp.get();
		DetailModelUtil.getData(UriHelper.getUpgradeUri(), null, new AbstractDataCallback<JSONObject>(null, context) {
			@Override
			public void onSuccess(JSONObject o) {
				int code = o.optInt("versionCode", -1);
				PreferenceUtil pu = PreferenceUtil.getInstance(context);
				// The comparison runs before UPGRADE_CODE is overwritten. For example, a stored 5
				// and a served 6 clear the ignore flag, so the new version is offered again, while
				// 6 served again later keeps the flag. A missing versionCode is stored as -1.
				if (code != pu.getInt(KeyConstant.UPGRADE_CODE, -1)) {
					pu.saveBoolean(KeyConstant.UPGRADE_IGNORE, false);
				}
				pu.saveInt(KeyConstant.UPGRADE_CODE, code);
				pu.saveInt(KeyConstant.UPGRADE_FORCE, o.optInt("force", 0));
				pu.saveString(KeyConstant.UPGRADE_NAME, o.optString("versionName", ""));
				pu.saveString(KeyConstant.UPGRADE_INFO, o.optString("info", ""));
				pu.saveString(KeyConstant.UPGRADE_URL, o.optString("url", ""));
				// The callback is referenced only here, so it runs only after a successful answer,
				// once every upgrade key has been saved.
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	/**
	 * 安装下载好的 apk (DownloadManager 给出的本地地址)
	 */
	public static void startApk(String fileUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
		// The read grant lets the package installer open the downloaded file.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		JaltenorApp.get().startActivity(intent);
	}

	/**
	 * 在 WebviewActivity 中打开地址, 登录时附带 token
	 */
	public static void startBrowserWithLoginInfo(String url, String title) {
		Intent intent = new Intent(JaltenorApp.get(), WebviewActivity.class);
		intent.putExtra("url", withToken(url));
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		JaltenorApp.get().startActivity(intent);
	}

	/**
	 * 在系统浏览器中打开地址 (WebviewActivity 的"打开"按钮), 登录时附带 token
	 */
	public static void startBrowserWithLoginInfo(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(withToken(url)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			JaltenorApp.get().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static String withToken(String url) {
		// A null url or an empty token returns the url unchanged. Otherwise the token is appended
		// as a query parameter, and existing parameters are kept: a url whose query is a=1 ends in
		// a=1&token=<token>.
		if (url == null || TextUtils.isEmpty(JaltenorApp.token)) {
			return url;
		}
		return Uri.parse(url).buildUpon().appendQueryParameter("token", JaltenorApp.token).build().toString();
	}
}
