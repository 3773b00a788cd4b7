package com.jaltenor.trade.assistor.data.alarm;

import android.os.Handler;
import android.os.Looper;

import com.downjoy.android.base.net.RequestQueue;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.data.model.NewMsgSettings;
import com.jaltenor.trade.assistor.net.UriHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录期间每 60 秒（以及 updateImNewCnt 时）向服务器查询未读消息数和 IM 数，交给 NewMsgSettings
 */
public class CheckNewTimer {

	private static final long INTERVAL = 60 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private final Runnable mTick = new Runnable() {
		public void run() {
			if (!JaltenorApp.isLogin) {
				stop();
				return;
			}
			check();
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mHandler.post(mTick);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	/** 立即刷新一次未读数 */
	public static void updateImNewCnt() {
		check();
	}

	private static void check() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UriHelper.getToken());
		JaltenorApp.get().getRequestQueue().add(UriHelper.getNewCntUri(), params, new RequestQueue.Callback() {
			public void onResponse(Object data, JSONObject raw) {
				if (raw.optInt("resultCode") == 200) {
					NewMsgSettings settings = JaltenorApp.get().getNewMsgSettings();
					settings.setNewMsgCnt(raw.optInt("msgCnt"));
					settings.setNewIMCnt(raw.optInt("imCnt"));
				}
			}

			public void onError(Throwable e) {
			}
		});
	}
}
