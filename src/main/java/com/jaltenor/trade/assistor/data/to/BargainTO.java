package com.jaltenor.trade.assistor.data.to;

/**
 * 讨价还价：卖家接受的价格区间
 */
public class BargainTO extends ResTO {
	public short resultCode;

	public String token;

	public String itemId;

	public String maxPrice;

	public String minPrice;

	public String notice;
}
