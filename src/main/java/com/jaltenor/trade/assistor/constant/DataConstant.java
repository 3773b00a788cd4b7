/*
 * Shared constants: activity identifiers, source IDs, a delete marker and two placeholder bitmaps
 * that are loaded from app resources when the interface initializes.
 */
package com.jaltenor.trade.assistor.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;

public interface DataConstant {
	/**
	 * Unlike the other activity tags, this value is a fully qualified class name.
	 */
	public static final String WEBVIEW_ACTIVITY = "com.jaltenor.trade.assistor.ui.WebviewActivity";

	public static final String MESSAGE_LIST_ACTIVITY = "MESSAGE_LIST_ACTIVITY";

	public static final String IM_ACTIVITY = "IM_ACTIVITY";

	public static final String RECHARGE_ACTIVITY = "RECHARGE_ACTIVITY";
	public static final String CARD_SELL_ACTIVITY = "CARD_SELL_ACTIVITY";

	public static final String GAME_ITEM_ACTVITY = "GAME_ITEM_ACTVITY";
	
	public static final String MEMBER_COUPON__ACTIVITY = "MEMBER_COUPON__ACTIVITY";

	public static final String MEMBER_BARGAIN_ACTIVITY = "MEMBER_BARGAIN_ACTIVITY";
	
	public static final String MEMBER_FAVOR_ACTIVITY = "MEMBER_FAVOR_ACTIVITY";
	
	/**
	 * Holds a different string from MEMBER_FAVOR_ACTIVITY, so the two tags never compare equal.
	 */
	public static final String MEMBER_FAVOR_ACTVITY = "MEMBER_FAVOR_ACTVITY";

	public static final int DELETEDB = -1;

	public static final String ID_CHUAN_MEI = "CHUANMEI";

	public static final String ID_JALTENOR_APP = "JALTENOR";

	/**
	 * Decoded once, when the interface is first initialized. JaltenorApp.get() must already return
	 * the running application at that moment.
	 */
	public static final Bitmap defaultIcon = BitmapFactory.decodeResource(
			JaltenorApp.get().getResources(), R.drawable.icon_null);

	/**
	 * Decoded alongside defaultIcon from a separate drawable; each static field holds one Bitmap
	 * object that every user of the interface shares.
	 */
	public static final Bitmap defaultAdvIcon = BitmapFactory.decodeResource(
			JaltenorApp.get().getResources(), R.drawable.icon_null_adv);

}
