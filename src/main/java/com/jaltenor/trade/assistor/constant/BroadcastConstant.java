/*
 * String tags for application broadcasts, one for pre-exit and one for time change.
 */
package com.jaltenor.trade.assistor.constant;

/**
 * 广播
 * 
 */
public interface BroadcastConstant {
	/**
	 * 应用预退出
	 */
	public static final String EXIT = "EXIT";

	public static final String TIME_CHANGED = "TIME_CHANGED";

}
