/*
 * Represents one order with its prices, item, creation date, arbitration details and status, and
 * passes it across Android components as a Parcel. The Parcel constructor reads fields in the same
 * order that writeToParcel writes them, and CREATOR hands that constructor to the platform when
 * unparcelling. equals and hashCode both go through toString, which joins the inherited clz and
 * dataType names with orderId.
 */
package com.jaltenor.trade.assistor.data.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单
 * 
 */
public class OrderTO extends ResTO {

	/**
	 * Builds an order in code; the Parcel constructor is the one used when restoring.
	 */
	public OrderTO() {
	}

	public short resultCode;
	public String token;
	public int orderId;
	public int itemPrice;
	public int couponPrice;
	public String orderNo;
	/** 订单类型 */
	public String orderType;
	public String itemId;
	public String itemTitle;
	public String gameIcon;
	public OrderState orderStatus;
	public String createdDate;
	public String differenceDesc;
	public String arbitrateDesc;
	public String arbitrateResult;
	public String notice;
	/**是否可以发起仲裁*/
	public boolean canArbitrate;
	
	@Override
	public boolean equals(Object o) {
		// Two orders with the same orderId, clz and dataType are equal even when status or prices
		// differ.
		return o instanceof OrderTO ? o.toString().equals(toString()) : false;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return clz.name() + "_" + dataType.name() + "_" + orderId;
	}

	public OrderTO(Parcel in) {
		// resultCode was written as an int, so it is narrowed back to short here.
		resultCode = (short) in.readInt();
		token = in.readString();
		orderId = in.readInt();
		itemPrice = in.readInt();
		couponPrice = in.readInt();
		orderNo = in.readString();
		orderType = in.readString();
		itemId = in.readString();
		itemTitle = in.readString();
		gameIcon = in.readString();
		createdDate = in.readString();
		differenceDesc = in.readString();
		arbitrateDesc = in.readString();
		arbitrateResult = in.readString();
		notice = in.readString();
		canArbitrate = in.readByte() == 1;
		// OrderState has to be Parcelable, and its class loader is passed so the nested status
		// object can be rebuilt.
		orderStatus = in.readParcelable(OrderState.class.getClassLoader());
	}

	/**
	 * orderStatus is written after notice and canArbitrate; keep it last to match the constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		dest.writeString(token);
		dest.writeInt(orderId);
		dest.writeInt(itemPrice);
		dest.writeInt(couponPrice);
		dest.writeString(orderNo);
		dest.writeString(orderType);
		dest.writeString(itemId);
		dest.writeString(itemTitle);
		dest.writeString(gameIcon);
		dest.writeString(createdDate);
		dest.writeString(differenceDesc);
		dest.writeString(arbitrateDesc);
		dest.writeString(arbitrateResult);
		dest.writeString(notice);
		// Written as 1 or 0; the constructor maps only 1 to true.
		dest.writeByte((byte) (canArbitrate ? 1 : 0));
		dest.writeParcelable(orderStatus, flags);
	}

	public static final Parcelable.Creator<OrderTO> CREATOR = new Parcelable.Creator<OrderTO>() {

		@Override
		public OrderTO createFromParcel(Parcel source) {
			return new OrderTO(source);
		}

		@Override
		public OrderTO[] newArray(int size) {
			return new OrderTO[size];
		}

	};

}
