/*
 * Shows the splash screen: a worker thread cycles SplashClip frames through a main-thread Handler,
 * and a Timer posts DO_ACTION after 3 seconds. DO_ACTION stops both and opens HomeActivity.
 * Meanwhile autoLogin sends a login request using saved credentials when the last auto-login time
 * is under seven days old. On a 200 result, isAcceptLogin stores the token and user data in
 * JaltenorApp and preferences and starts the DMCS check-in service.
 */
package com.jaltenor.trade.assistor.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.downjoy.android.dmcs.Settings;
import com.downjoy.android.dmcs.dmservice.service.DmcsService;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.to.LoginTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.widget.SplashClip;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.jaltenor.trade.assistor.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	private SplashClip mSplashClip;

	private Handler mHandler;

	private Timer mTimer;

	private TimerTask mTimerTask;

	/**
	 * The frame count is used both by setNumClip and by the animation loop, whose messages carry
	 * frame indices 0 to 5.
	 */
	private final int Splash_Clip_Nums = 6;

	private final long Time_Millis = 3000;

	/**
	 * Negative so it can never clash with a frame index sent as a message code.
	 */
	private final int DO_ACTION = -1;

	private Thread mAnimationThread;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.splash_activity_layout);
		/* 重建请求头参数 */
		JaltenorApp.get().rebuildHeaderValue();
		/* 保存版本升级信息 */
		Utils.saveUpgradeInfo(null);

		mSplashClip = (SplashClip) findViewById(R.id.splash_clip_view);
		mSplashClip.setNumClip(Splash_Clip_Nums);

		// Created in onCreate on the main thread, so handleMessage runs on the UI thread even
		// though messages come from the Timer and animation threads.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case DO_ACTION:
					// 需要跳转的操作
					action();
					break;
				default:

					mSplashClip.setCurrentClip(msg.what);

					break;
				}
			}
		};

		mTimer = new Timer();

		mTimerTask = new TimerTask() {

			@Override
			public void run() {

				mHandler.sendEmptyMessage(DO_ACTION);
			}
		};

		// First run after 3000 ms, then every 30 s; action cancels the Timer on its first run.
		mTimer.schedule(mTimerTask, Time_Millis, 30 * 1000);

		playAnimation();
		/* 自动登录 */
		autoLogin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the Activity's own onKeyDown
		// handling is skipped on this screen.
		return false;
	}

	/**
	 * 播放动画
	 */
	private void playAnimation() {
		mAnimationThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Each cycle takes 6 × 300 ms = 1.8 s and repeats until the thread is interrupted
				// while sleeping.
				while (true) {
					for (int i = 0; i < Splash_Clip_Nums; i++) {
						mHandler.sendEmptyMessage(i);
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							// 跳转时被中断，结束动画
							return;
						}
					}
				}
			}
		});

		mAnimationThread.start();
	}

	/**
	 * 执行一次页面跳转的后续操作
	 */
	private void action() {

		// Fields are nulled after cancelling, so these checks skip work that has already been
		// done.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		// The interrupt lands in the sleep in playAnimation, which returns and ends the loop.
		if (mAnimationThread != null && mAnimationThread.isAlive()) {
			mAnimationThread.interrupt();
			mAnimationThread = null;
		}

		Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
		intent.putExtra("needCheckWifi", true);
		startActivity(intent);
		finish();
	}

	/**
	 * 页面提前销毁时停止计时和动画，不再跳转
	 */
	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mAnimationThread != null) {
			mAnimationThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// 取得保存的用户资料
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		final String username = preferenceUtil.getString(
				"USERNAME", "");
		String pwd = preferenceUtil.getString(username
				+ "_PASSWORD", "");
		boolean isSavePwd = preferenceUtil.getBoolean(username
				+ "_IS_SAVE_PWD", false);
		long old = preferenceUtil.getLong("AUTO_LOGIN_TIME",
				-1);
		long cur = System.currentTimeMillis();
		// The default of -1 means that with no timestamp saved, auto-login is not attempted.
		boolean isStayLogIn = old > 0 ? true : false;
		/* 七天内免登录 */
		if (isStayLogIn) {
			// 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms fits in an int. A timestamp from eight days
			// ago fails this check, while one from six days ago passes.
			isStayLogIn = cur - old < 1000 * 60 * 60 * 24 * 7 ? true : false;
		}
		/* 自动登陆检查 */
		if (isSavePwd && TextUtils.isNotEmpty(username)
				&& TextUtils.isNotEmpty(pwd) && isStayLogIn) {
			/* 保持记住登录的时间 */
			preferenceUtil.saveLong("AUTO_LOGIN_TIME",
					System.currentTimeMillis());
			/* 构造登录请求 */
			Map<String, String> params = new HashMap<String, String>();
			// The timestamp was refreshed just before this request whatever its outcome, so each
			// attempt restarts the seven-day window.
			params.put("username", username);
			params.put("pwd", TextUtils.decode(pwd));
			params.put("deviceId", JaltenorApp.get().getApiContext().getImei());
			Log.d("jls",JaltenorApp.get().getApiContext().getImei());
			DetailModel<LoginTO> loginDetail = new DetailModel<LoginTO>(
					JaltenorApp.get().getRequestQueue(), UriHelper.getLoginUri(),
					JaltenorApp.get().getApiContext(), params);
			DetailModelUtil.getData(loginDetail,
					new AbstractDataCallback<LoginTO>(null, mContext) {

						@Override
						public void onSuccess(LoginTO response) {

							try {
								// Any exception thrown while applying the login result is printed
								// and swallowed, so the splash still moves on by its timer.
								isAcceptLogin(response);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onStartLoading() {

						}

						@Override
						public void onLoaded() {

						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
						}
					});
		}
	}

	/**
	 * 获取 token 的保存键
	 */
	private String getTokenKey() {
		return "TOKEN";
	}

	private void isAcceptLogin(LoginTO to) {
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		// Only result code 200 changes state; any other code leaves the app logged out as before.
		if (to.resultCode == 200) {

			// 记住token
			preferenceUtil.saveString(getTokenKey(), to.token);
			JaltenorApp app = JaltenorApp.get();
			app.token = to.token;
			app.uid = to.userId;

			preferenceUtil.saveLong("APPUID", app.uid);

			app.isLogin = true;

			app.nickname = to.nickname;
			// 登陆成功就启动检测消息
			app.startCheckNewMsg();
			// 调用DMCS登录方法
			com.downjoy.android.dmcs.Settings settings = com.downjoy.android.dmcs.Settings
					.getInstance(mContext);
			settings.setString("secret",
					"1");
			// Sends the check-in action to DmcsService with a broadcast PendingIntent and the user
			// id as a string, after setting the "secret" value in DMCS Settings.
			Intent serviceIntent = new Intent(
					"com.downjoy.android.dmcs.intent.action.MCS_CHECKIN");
			serviceIntent.setClassName(mContext.getApplicationContext(),
					DmcsService.class.getName());
			serviceIntent.putExtra("app", PendingIntent.getBroadcast(mContext,
					0, new Intent(), 0));
			serviceIntent.putExtra("appUid", String.valueOf(to.userId));

			startService(serviceIntent);
		}
	}
}
