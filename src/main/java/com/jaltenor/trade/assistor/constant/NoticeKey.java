package com.jaltenor.trade.assistor.constant;

/**
 * 消息提醒方式; name() 作为偏好设置的键和 KEY_NOTICE 的值保存
 */
public enum NoticeKey {
	NO_NOTICE, FOLLOW_SYSTEM_NOTICE, RING_NOTICE, SHOCK_NOTICE, SHOCK_RING_NOTICE
}
