package com.jaltenor.trade.assistor.data.model;

import android.content.Context;

import com.jaltenor.trade.assistor.JaltenorApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息数和 IM 数；每次设置都通知监听者
 */
public class NewMsgSettings {

	public interface NewMsgListener {
		void onMsgCntChange(int cnt);

		void onImCntChange(int cnt);
	}

	private int mNewMsgCnt;
	private int mNewIMCnt;
	private final List<NewMsgListener> mListeners = new ArrayList<NewMsgListener>();

	public static NewMsgSettings getInstance(Context context) {
		return JaltenorApp.get().getNewMsgSettings();
	}

	public int getNewMsgCnt() {
		return mNewMsgCnt;
	}

	public int getNewIMCnt() {
		return mNewIMCnt;
	}

	public void setNewMsgCnt(int cnt) {
		mNewMsgCnt = cnt;
		// 监听者可能在回调里移除自己，所以遍历副本
		for (NewMsgListener l : new ArrayList<NewMsgListener>(mListeners)) {
			l.onMsgCntChange(cnt);
		}
	}

	public void setNewIMCnt(int cnt) {
		mNewIMCnt = cnt;
		for (NewMsgListener l : new ArrayList<NewMsgListener>(mListeners)) {
			l.onImCntChange(cnt);
		}
	}

	public void addNewMsgListener(NewMsgListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(NewMsgListener listener) {
		mListeners.remove(listener);
	}
}
