/*
 * Parcelable order status made of two strings. The Parcel constructor reads id and then
 * description, in the same order writeToParcel writes them, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.jaltenor.trade.assistor.data.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单状态，随 OrderTO 一起写入 Parcel
 */
public class OrderState extends ResTO {

	public String id;
	public String description;

	public OrderState() {
	}

	/**
	 * Reads must follow the write order in writeToParcel; swapping them would swap id and
	 * description.
	 */
	public OrderState(Parcel in) {
		id = in.readString();
		description = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<OrderState> CREATOR = new Parcelable.Creator<OrderState>() {

		@Override
		public OrderState createFromParcel(Parcel source) {
			return new OrderState(source);
		}

		@Override
		public OrderState[] newArray(int size) {
			return new OrderState[size];
		}
	};
}
