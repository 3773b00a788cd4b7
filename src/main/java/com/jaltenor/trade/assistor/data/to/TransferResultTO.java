/*
 * Result of a transfer request: the server's numeric result code and its message.
 */
package com.jaltenor.trade.assistor.data.to;

/**
 * 转账结果
 */
public class TransferResultTO extends ResTO {

	public short resultCode;
	public String resultMsg;

}
