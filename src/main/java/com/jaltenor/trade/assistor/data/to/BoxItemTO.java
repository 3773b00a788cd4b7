package com.jaltenor.trade.assistor.data.to;

/**
 * 查看卡密的结果
 */
public class BoxItemTO extends ResTO {

	public short resultCode;
	public String resultMsg;
	/** 卡号、密码（HTML） */
	public String content;
}
