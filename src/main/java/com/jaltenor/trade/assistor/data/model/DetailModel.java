package com.jaltenor.trade.assistor.data.model;

import android.net.Uri;

import com.downjoy.android.base.data.model.ChangedListener;
import com.downjoy.android.base.net.ApiContext;
import com.downjoy.android.base.net.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 单个对象的请求：startLoad 发出请求，完成后监听者在 onChanged 里读取 getData()
 * （有解析器时是解析出的对象，否则是应答的 JSONObject）
 */
public class DetailModel<T> {

	private final RequestQueue mQueue;
	private final Uri mUri;
	private final Map<String, String> mParams;
	private final List<ChangedListener> mListeners = new ArrayList<ChangedListener>();
	private T mData;
	private JSONObject mRaw;

	public DetailModel(RequestQueue queue, Uri uri, ApiContext apiContext) {
		this(queue, uri, apiContext, (Map<String, String>) null);
	}

	/** params 不为 null 时以 POST 表单发送 */
	public DetailModel(RequestQueue queue, Uri uri, ApiContext apiContext, Map<String, String> params) {
		mQueue = queue;
		mUri = uri;
		mParams = params;
	}

	/** 两个标志沿用原接口的缓存开关；这里每次都向服务器请求 */
	public DetailModel(RequestQueue queue, Uri uri, ApiContext apiContext, boolean useCache, boolean refresh) {
		this(queue, uri, apiContext, (Map<String, String>) null);
	}

	public void addChangedListener(ChangedListener listener) {
		mListeners.add(listener);
	}

	public void startLoad() {
		mQueue.add(mUri, mParams, new RequestQueue.Callback() {
			@SuppressWarnings("unchecked")
			public void onResponse(Object data, JSONObject raw) {
				mData = (T) data;
				mRaw = raw;
				for (ChangedListener l : new ArrayList<ChangedListener>(mListeners)) {
					l.onChanged();
				}
			}

			public void onError(Throwable e) {
				for (ChangedListener l : new ArrayList<ChangedListener>(mListeners)) {
					l.onError(e);
				}
			}
		});
	}

	public T getData() {
		return mData;
	}

	public JSONObject getRaw() {
		return mRaw;
	}
}
