/*
 * Holds one spinner option as a plain id and name pair, and adds no Parcel fields of its own.
 */
package com.jaltenor.trade.assistor.data.to;

/**
 * 下拉框的一个选项
 */
public class ModelViewSpinnerValues extends ResTO {

	public String id;

	public String name;
}
