package com.jaltenor.trade.assistor;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.extra.ParserRegistry;
import com.downjoy.android.base.net.ApiContext;
import com.downjoy.android.base.net.RequestQueue;
import com.jaltenor.trade.assistor.data.alarm.CheckNewTimer;
import com.jaltenor.trade.assistor.data.json.AdvTOParser;
import com.jaltenor.trade.assistor.data.json.BargainTOParser;
import com.jaltenor.trade.assistor.data.json.BoxItemInfoListToParser;
import com.jaltenor.trade.assistor.data.json.BoxItemTOParser;
import com.jaltenor.trade.assistor.data.json.CSListTOParser;
import com.jaltenor.trade.assistor.data.json.GameListTOParser;
import com.jaltenor.trade.assistor.data.json.ItemListTOParser;
import com.jaltenor.trade.assistor.data.json.ItemToParser;
import com.jaltenor.trade.assistor.data.json.LoginTOParser;
import com.jaltenor.trade.assistor.data.json.MemberInfoTOParser;
import com.jaltenor.trade.assistor.data.json.MemberTOParser;
import com.jaltenor.trade.assistor.data.json.ModelViewTOParser;
import com.jaltenor.trade.assistor.data.json.OrderTOParser;
import com.jaltenor.trade.assistor.data.json.ScoreDetialTOParser;
import com.jaltenor.trade.assistor.data.json.TransferResultTOParser;
import com.jaltenor.trade.assistor.data.model.NewMsgSettings;
import com.jaltenor.trade.assistor.data.to.ItemTO;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 应用全局状态：会话、请求队列、图片加载、当前界面和应用内广播
 */
public class JaltenorApp extends Application {

	private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	private static JaltenorApp sInstance;

	public static String token;
	public static boolean isLogin;
	public static long uid;
	public static String nickname;
	/** 登录后要重新打开的商品 */
	public static ItemTO cacheItemTO;
	public static String skipActivityName;
	public static boolean isDoubleExit;
	public static boolean isFirstCreatActivity = true;
	public static boolean isPad;
	public static boolean isVisible;
	public static int SCREEN_WIDTH;

	public String mCurrentActivityClassName;

	private Activity mCurrentActivity;
	private RequestQueue mRequestQueue;
	private ApiContext mApiContext;
	private BitmapLoader mBitmapLoader;
	private Handler mHandler;
	private NewMsgSettings mNewMsgSettings;
	private CheckNewTimer mCheckNewTimer;
	/** Receivers also registered with the system (for CONNECTIVITY_CHANGE). */
	private final Set<BroadcastReceiver> mSystemReceivers = new HashSet<BroadcastReceiver>();

	public static JaltenorApp get() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		mHandler = new Handler(Looper.getMainLooper());
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			versionCode = 0;
		}
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		mApiContext = new ApiContext(versionCode, deviceId == null || deviceId.length() == 0 ? "000000000000000" : deviceId);
		// 每个请求发出前按当前的 token 重建请求头
		mRequestQueue = new RequestQueue() {
			@Override
			public void add(Uri uri, Map<String, String> params, RequestQueue.Callback cb) {
				rebuildHeaderValue();
				super.add(uri, params, cb);
			}
		};
		mBitmapLoader = new BitmapLoader(this);
		mNewMsgSettings = new NewMsgSettings();
		mCheckNewTimer = new CheckNewTimer();
		registerParsers();
		rebuildHeaderValue();
	}

	/** 注册所有 JSON 解析器 */
	private void registerParsers() {
		ParserRegistry.register(new BargainTOParser());
		ParserRegistry.register(new CSListTOParser());
		ParserRegistry.register(new ItemListTOParser());
		ParserRegistry.register(new ItemToParser());
		ParserRegistry.register(new LoginTOParser());
		ParserRegistry.register(new MemberInfoTOParser());
		ParserRegistry.register(new ModelViewTOParser());
		ParserRegistry.register(new OrderTOParser());
		ParserRegistry.register(new AdvTOParser());
		ParserRegistry.register(new ScoreDetialTOParser());
		ParserRegistry.register(new MemberTOParser());
		ParserRegistry.register(new TransferResultTOParser());
		ParserRegistry.register(new BoxItemInfoListToParser());
		ParserRegistry.register(new BoxItemTOParser());
		ParserRegistry.register(new GameListTOParser());
	}

	public void rebuildHeaderValue() {
		mRequestQueue.setHeader("versionCode", String.valueOf(mApiContext.getVersionCode()));
		mRequestQueue.setHeader("deviceId", mApiContext.getImei());
		mRequestQueue.setHeader("token", token == null ? "" : token);
	}

	public Context getContext() {
		return this;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ApiContext getApiContext() {
		return mApiContext;
	}

	public BitmapLoader getBitmapLoader() {
		return mBitmapLoader;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public NewMsgSettings getNewMsgSettings() {
		return mNewMsgSettings;
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
		mCurrentActivityClassName = activity == null ? null : activity.getClass().getName();
	}

	/** 应用内广播；CONNECTIVITY_CHANGE 还要向系统注册 */
	public void registerLocalReceiver(IntentFilter filter, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		if (filter.hasAction(CONNECTIVITY_CHANGE) && mSystemReceivers.add(receiver)) {
			registerReceiver(receiver, filter);
		}
	}

	/** 注销一个接收器的全部注册（重复注册也只需注销一次） */
	public void unregisterLocalReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		if (mSystemReceivers.remove(receiver)) {
			unregisterReceiver(receiver);
		}
	}

	public void sendLocalBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/** 退出前停止后台检查 */
	public void beforeKill() {
		stopCheckNewMsg();
	}

	public void startCheckNewMsg() {
		mCheckNewTimer.start();
	}

	public void stopCheckNewMsg() {
		mCheckNewTimer.stop();
	}
}
