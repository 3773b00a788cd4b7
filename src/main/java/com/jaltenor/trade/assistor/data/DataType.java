package com.jaltenor.trade.assistor.data;

/**
 * 数据类别：单项或目录
 */
public enum DataType {
	Item, Dir
}
