/*
 * Connects DetailModel loading to AbstractDataCallback. It starts the loading state, registers a
 * change listener and then starts the load. The listener ends the loading state before passing on
 * data or errors. JSONObject replies get an extra onSucess4JSONObject call with resultCode and
 * resultMsg.
 */
package com.jaltenor.trade.assistor.util;

import android.net.Uri;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.data.model.DetailModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 发起 DetailModel 请求并把结果交给 AbstractDataCallback
 */
public class DetailModelUtil {

	public static <T> void getData(Uri uri, Map<String, String> params, AbstractDataCallback<T> callback) {
		getData(new DetailModel<T>(JaltenorApp.get().getRequestQueue(), uri, JaltenorApp.get().getApiContext(),
				params), callback);
	}

	public static <T> void getData(final DetailModel<T> model, final AbstractDataCallback<T> callback) {
		// Runs before startLoad so the progress dialog is up before any reply can arrive.
		callback.onStartLoading();
		model.addChangedListener(new ChangedListener() {
			public void onChanged() {
				callback.onLoaded();
				T data = model.getData();
				JSONObject raw = model.getRaw();
				// Non-JSON data goes straight to onSuccess, with no extra JSON hook.
				if (!(data instanceof JSONObject)) {
					callback.onSuccess(data);
					return;
				}
				try {
					callback.onSuccess(data);
				} catch (ClassCastException e) {
					// 应答不是期望的类型（没有 clz，如 401 请先登录）：当作服务器拒绝
					callback.onError(new Exception(raw.optString("resultMsg", "数据错误")));
					return;
				}
				// Missing fields fall back to code -1 and an empty message.
				callback.onSucess4JSONObject(raw, raw.optInt("resultCode", -1), raw.optString("resultMsg", ""));
			}

			public void onError(Throwable e) {
				callback.onLoaded();
				callback.onError(e);
			}
		});
		model.startLoad();
	}
}
