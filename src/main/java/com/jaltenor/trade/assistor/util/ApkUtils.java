/*
 * Static helpers that check whether a package is installed and ask the system to uninstall one.
 */
package com.jaltenor.trade.assistor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用安装检查与卸载
 */
public class ApkUtils {

	/** 包名为 packageName 的应用是否已安装 */
	public static boolean Installation(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra details. The call throws NameNotFoundException when the
			// package is absent, which maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 请求卸载，packageUri 形如 "package:com.jaltenor" */
	public static void Uninstall(Context context, String packageUri) {
		// ACTION_DELETE opens the system uninstall prompt, which the user still has to confirm.
		context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse(packageUri)));
	}
}
