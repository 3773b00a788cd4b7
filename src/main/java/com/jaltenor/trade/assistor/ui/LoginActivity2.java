/*
 * Login page. It posts the trimmed username, the password as typed and the device IMEI to the
 * login Uri. On result code 200, acceptLogin stores the preferences that auto-login reads and sets
 * JaltenorApp's static token and login flag, plus uid and nickname. It then starts new-message
 * checking and the check-in service, and may forward to the card-sell or recharge form through
 * safety verification. Any other code shows the server's resultMsg and keeps the page open for
 * another try.
 */
package com.jaltenor.trade.assistor.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.downjoy.android.dmcs.Settings;
import com.downjoy.android.dmcs.dmservice.service.DmcsService;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.to.LoginTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.MemberFastModifyUtil;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面. 成功后保存 SplashActivity.autoLogin 读取的数据, 不以 RESULT_OK 结束
 * (BaseActivity.onActivityResult 把 RESULT_OK 当作强制退出).
 */
public class LoginActivity2 extends BaseActivity {

	private EditText mUsername, mPassword;
	private CheckBox mRemember;

	@Override
	protected View getMainViewInOnCreateMethod() {
		View view = View.inflate(this, R.layout.login_activity, null);
		mUsername = (EditText) view.findViewById(R.id.login_username);
		mPassword = (EditText) view.findViewById(R.id.login_password);
		mRemember = (CheckBox) view.findViewById(R.id.login_remember);
		view.findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		return view;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		getNavigationBarWidget().setCustomStyle("登录", new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void login() {
		// Only the username is trimmed; the password is sent exactly as typed, so leading or
		// trailing spaces count.
		final String username = mUsername.getText().toString().trim();
		final String pwd = mPassword.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("pwd", pwd);
		params.put("deviceId", JaltenorApp.get().getApiContext().getImei());
		DetailModel<LoginTO> loginDetail = new DetailModel<LoginTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getLoginUri(), JaltenorApp.get().getApiContext(), params);
		DetailModelUtil.getData(loginDetail, new AbstractDataCallback<LoginTO>(getmLoadingDialog(), this) {
			@Override
			public void onSuccess(LoginTO to) {
				// A failed login leaves every stored preference and the app state untouched.
				if (to.resultCode != 200) {
					Toast.makeText(LoginActivity2.this, to.resultMsg, Toast.LENGTH_SHORT).show();
					return;
				}
				acceptLogin(to, username, pwd);
			}
		});
	}

	/**
	 * 与 SplashActivity.isAcceptLogin 相同的会话状态, 再加上自动登录要读的用户名和密码
	 */
	private void acceptLogin(LoginTO to, String username, String pwd) {
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		// With remember unchecked, the stored password is set to an empty string, so a password
		// saved earlier for this username is overwritten.
		boolean savePwd = mRemember.isChecked();
		pu.saveString("USERNAME", username);
		// Keys are per username; for example, user u1 gets u1_PASSWORD and u1_IS_SAVE_PWD, while
		// USERNAME holds only the last login.
		pu.saveString(username + "_PASSWORD", savePwd ? TextUtils.encode(pwd) : "");
		pu.saveBoolean(username + "_IS_SAVE_PWD", savePwd);
		// Login time, in milliseconds since the epoch, is stored under AUTO_LOGIN_TIME.
		pu.saveLong("AUTO_LOGIN_TIME", System.currentTimeMillis());
		pu.saveString("TOKEN", to.token);
		JaltenorApp app = JaltenorApp.get();
		// The token is stored in preferences and also set on the static field that
		// UriHelper.getToken reads for later requests.
		JaltenorApp.token = to.token;
		app.uid = to.userId;
		// The uid is copied to the app first and then stored from there.
		pu.saveLong("APPUID", app.uid);
		JaltenorApp.isLogin = true;
		app.nickname = to.nickname;
		app.startCheckNewMsg();
		Settings.getInstance(this).setString("secret", "1");
		Intent serviceIntent = new Intent("com.downjoy.android.dmcs.intent.action.MCS_CHECKIN");
		serviceIntent.setClassName(getApplicationContext(), DmcsService.class.getName());
		// FLAG_IMMUTABLE is set because recent Android releases require a mutability flag when a
		// PendingIntent is created.
		serviceIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		// The user id is passed to the service as a string.
		serviceIntent.putExtra("appUid", String.valueOf(to.userId));
		startService(serviceIntent);

		// 登录前想去的页面 (首页的卖卡/充值按钮)
		String which = getIntent().getStringExtra("KEY_INTENT_WHICH_ACTIVITY");
		Intent intent = new Intent();
		intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", which);
		// Only these two values forward; for any other or missing value, the page just finishes.
		// Both forwards call safetyVerification with no loading dialog.
		if ("CARD_SELL_ACTIVITY".equals(which)) {
			intent.setClass(this, CardSellActivity.class);
			MemberFastModifyUtil.getInstance().safetyVerification(this, "话费直充", intent, null);
		} else if ("RECHARGE_ACTIVITY".equals(which)) {
			intent.setClass(this, RechargeActivity2.class);
			MemberFastModifyUtil.getInstance().safetyVerification(this, "账户充值", intent, null);
		}
		// Finishes in every success case, whether or not a forward was requested.
		finish();
	}
}
