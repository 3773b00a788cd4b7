package com.jaltenor.trade.assistor.data.to;

/**
 * 一位客服
 */
public class CSListItemTO extends ResTO {

	public short resultCode;
	public String token;
	public String id;
	public String name;
	/** 已有会话时的会话索引，没有时为 null */
	public String sessionKey;
	public String icon;
}
