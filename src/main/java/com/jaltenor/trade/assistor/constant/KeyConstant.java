/*
 * String and int keys used across the app: preference and login fields, upgrade fields, notice
 * slots, SMS check codes and readable transaction labels. Values are matched as plain strings, so
 * each key's text, not its constant name, is what gets stored and compared.
 */
package com.jaltenor.trade.assistor.constant;

public interface KeyConstant {
	public static final String APPUID = "APPUID";

	public static final String USERNAME = "USERNAME";

	public static final String PASSWORD = "PASSWORD";

	/**
	 * The value is lowercase, unlike the uppercase keys around it, so lookups must use the
	 * constant rather than retyping the text.
	 */
	public static final String SKIP = "skip";
	
	public static final String TOKEN = "TOKEN";

	
	/**
	 * Name and value are mixed case, unlike most keys here.
	 */
	public static final String GesturePw = "GesturePw";
	
	
	// 是否保存密码
	public static final String IS_SAVE_PWD = "IS_SAVE_PWD";

	// 自动登录的时间
	public static final String AUTO_LOGIN_TIME = "AUTO_LOGIN_TIME";

	/**
	 * Name and value keep the SILINCE spelling, so stored entries match only this exact text.
	 */
	public static final String SILINCE_STARTTIME = "SILINCE_STARTTIME";

	public static final String SILINCE_ENDTIME = "SILINCE_ENDTIME";

	public static final String SILENCE_NOTICE_TIME = "SILENCE_NOTICE_TIME";

	public static final String SEARCH_HISTORY = "SEARCH_HISTORY";

	public static final String BROWSE_GAME = "BROWSE_GAME";

	public static final String ISNOTFIRSTBUY = "ISNOTFIRSTBUY";

	public static final String COUNT_LOGIN_FAIL = "COUNT_LOGIN_FAIL";

	public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";

	/**
	 * The six UPGRADE_ keys share one prefix, and each value equals its constant name.
	 */
	public static final String UPGRADE_CODE = "UPGRADE_CODE";

	public static final String UPGRADE_NAME = "UPGRADE_NAME";

	public static final String UPGRADE_INFO = "UPGRADE_INFO";

	public static final String UPGRADE_URL = "UPGRADE_URL";

	public static final String UPGRADE_FORCE = "UPGRADE_FORCE";

	public static final String UPGRADE_IGNORE = "UPGRADE_IGNORE";

	/**
	 * These values are Chinese labels rather than key-style strings, so editing one changes any
	 * text compared against it.
	 */
	public static final String ACTION_CANCLEREMIT = "取消汇款";
	public static final String ACTION_RECHARGE = "账户充值";
	public static final String ACTION_BUY_CARD = "购买充值卡";
	public static final String ACTION_BUY_QCION = "购买Q币";
	public static final String ACTION_DIRECT_CHARGE = "话费直充";
	public static final String ACTION_BUY_GIFTS = "购买礼包";
	public static final String ACTION_BUY_GOODS = "购买商品";
	public static final String ACTION_WITHDRAW = "提现";
	public static final String ACTION_TRANSFER = "转账";

	// 密保id参数字符串
	public static final String SMS_CHECK_CODE_BINDPHONE = "71";
	/**
	 * Codes are decimal digit strings from 71 to 79, with UPDATEPHONE placed out of numeric order.
	 */
	public static final String SMS_CHECK_CODE_UPDATEPHONE = "79";
	public static final String SMS_CHECK_CODE_TRANSFER = "72";
	public static final String SMS_CHECK_CODE_BINDDEVICE = "73";
	public static final String SMS_CHECK_CODE_PAYPW = "74";
	public static final String SMS_CHECK_CODE_REALNAME = "75";
	public static final String SMS_CHECK_CODE_ID = "76";
	public static final String SMS_CHECK_CODE_USERDATA = "77";
	public static final String SMS_CHECK_CODE_MOREMONERY = "78";

	// 密保id常量,
	public static final int SMS_CODE_MEMBER_REGISTER = 0x46;
	/**
	 * These are hexadecimal ints, not strings: 0x46 above is 70, 0x47 is 71 and 0x4e is 78,
	 * matching the decimal notes given for 0x48 and 0x49.
	 */
	public static final int SMS_CODE_UPDATA_PHONE_NUM = 0x47;
	public static final int SMS_CODE_TRANSFER_ACCOUNTS = 0x48;// 72
	public static final int SMS_CODE_UPDATA_DEVICE_ID = 0x49;// 73
	public static final int SMS_CODE_ORDER_REGISTER = 0x4e;// 下单

	/**
	 * The stored text reads WHICH_ACTIVITY although the constant is named SKIP_ACTIVITY, so intent
	 * extras keyed by it must use the constant.
	 */
	public static final String KEY_INTENT_SKIP_ACTIVITY = "KEY_INTENT_WHICH_ACTIVITY";

	public static final String KEY_GESTURE_PW_SETING_CHANGE = "KEY_GESTURE_PW_SETING_CHANGE";

	public static final String KEY_GESTURE_PW_ISOPEN = "KEY_GESTURE_PW_ISOPEN";

	public static final String KEY_GESTURE_PW_SKIP_GONE = "KEY_GESTURE_PW_SKIP_GONE";

	// 游戏广告
	public static final String KEY_HOME_ADV_KEY = "KEY_HOME_ADV_KEY";

	// 游戏首页
	public static final String KEY_HOME_UNINSTALL_KEY = "KEY_HOME_UNINSTALL_KEY";

	// 充值
	public static final String KEY_MOBILE_FEE_KEY = "KEY_MOBILE_FEE_KEY";
	// 检查收到的notice
	public static final String KEY_NOTICE = "KEY_NOTICE";

	// 检查 临时notice
	public static final String KEY_TEMP_NOTICE = "KEY_TEMP_NOTICE";

	// 临时关注广告notice
	public static final String KEY_TEMP_FLLOW_NOTICE = "KEY_TEMP_FLLOW_NOTICE";

	// 上一次有效的
	public static final String KEY_LAST_NOTICE = "KEY_LAST_NOTICE";

	// 换取的sessionKey
	public static final String KEY_SESSIONKEY = "KEY_SESSIONKEY";

	public static final String PREFERENCE_NAME = "PREFERENCE_JALTENOR";
	
	/**
	 * 可用记录
	 */
	public static final String balance_History_Available = "available";
	/**
	 * 不可用记录
	 */
	public static final String balance_History_Unavailable = "unavailable";
	
	/**
	 * 等级说明
	 * */
	public static final String level_webview = "http://res.tradeapp.example/app_static/level.html";
	
	
	/**
	 * 售卖合同
	 * */
	public static final String contract_webview = "http://res.tradeapp.example/app_static/contract.html";
	
	/**
	 * 汇款说明
	 * */
	public static final String remittance_webview = "http://res.tradeapp.example/app_static/remittance.html";
}
