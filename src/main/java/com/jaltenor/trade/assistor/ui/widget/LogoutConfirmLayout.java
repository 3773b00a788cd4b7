/*
 * Logout confirmation panel with confirm and cancel buttons; both close the current dialog, and
 * confirm then runs logout. logout notifies the server, clears the login flags, the local database
 * tables and the saved preferences, tells the account service to check the user out, stops the
 * new-message check and opens the login screen.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.downjoy.android.dmcs.dmservice.service.DmcsService;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.db.DataStore;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.LoginActivity2;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.DialogHelper;
import com.jaltenor.trade.assistor.util.PreferenceUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出登录确认: 确定后像 BaseActivity.onActivityResult 一样结束会话, 并打开登录页
 */
public class LogoutConfirmLayout extends LinearLayout {

	public LogoutConfirmLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		inflate(context, R.layout.setting_logout_confirm, this);
		findViewById(R.id.setting_logout_confirm).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before logout runs, so it is gone before the login
				// screen starts.
				DialogHelper.dismissDialog();
				logout();
			}
		});
		findViewById(R.id.setting_logout_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogHelper.dismissDialog();
			}
		});
	}

	private void logout() {
		Context context = getContext();
		JaltenorApp app = JaltenorApp.get();
		// 告诉服务器已退出 (结果不影响本地退出)
		Map<String, String> params = new HashMap<String, String>();
		// The token is read before it is cleared below, so the server request still carries the
		// old session token.
		params.put("token", JaltenorApp.token);
		DetailModelUtil.getData(UriHelper.getLogoutUri(), params, new AbstractDataCallback<JSONObject>(null, context) {
			@Override
			public void onSuccess(JSONObject response) {
			}
		});
		JaltenorApp.isLogin = false;
		JaltenorApp.token = "";
		DataStore.getInstance(context).deleteTables();
		PreferenceUtil.getInstance(context).clearData();
		// 告诉通行证服务器已退出帐号
		Intent intent = new Intent("com.downjoy.android.dmcs.intent.action.MCS_CHECKOUT");
		intent.setClassName(context.getApplicationContext(), DmcsService.class.getName());
		// The service receives an immutable broadcast PendingIntent for an empty Intent under the
		// key "app", together with the user id as a string.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("appUid", String.valueOf(app.uid));
		context.startService(intent);
		// APPUID is reset to -1 only after the service intent has been built from app.uid.
		PreferenceUtil.getInstance(app).saveLong("APPUID", -1L);
		app.stopCheckNewMsg();
		context.startActivity(new Intent(context, LoginActivity2.class));
	}
}
