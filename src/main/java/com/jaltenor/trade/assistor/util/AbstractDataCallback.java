/*
 * Receives what DetailModelUtil.getData delivers. Loading start and end toggle an optional
 * progress dialog. Then onSuccess runs (followed by onSucess4JSONObject for JSON replies), or
 * onError runs instead. Subclasses implement only onSuccess.
 */
package com.jaltenor.trade.assistor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * DetailModelUtil.getData 的回调：加载前后显示/关闭进度框，出错时提示
 */
public abstract class AbstractDataCallback<T> {

	protected ProgressDialog mLoadingDialog;
	protected Context mContext;

	public AbstractDataCallback(ProgressDialog loadingDialog, Context context) {
		mLoadingDialog = loadingDialog;
		mContext = context;
	}

	public abstract void onSuccess(T t);

	/** 数据是 JSONObject 时附带应答的 resultCode 和 resultMsg */
	public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg) {
	}

	public void onStartLoading() {
		// The loading dialog may be null, and the isShowing checks make repeated start or end
		// calls harmless.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void onLoaded() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** 服务器拒绝时提示其 resultMsg，其余错误提示网络问题 */
	public void onError(Throwable e) {
		// The test compares exact classes, so any subclass of Exception also gets the fixed text.
		// The plain Exceptions built by DetailModelUtil and MemberFastModifyUtil show their own
		// message.
		String msg = e.getClass() == Exception.class ? e.getMessage() : "网络连接失败，请稍后再试";
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
