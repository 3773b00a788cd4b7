package com.jaltenor.trade.assistor.data.to;

/**
 * 我买到的商品（列表的一行）
 */
public class BoxItemInfoListTo extends ResTO {

	/** 商品（卡片）id，也用作订单详情的订单号 */
	public long id;
	public String title;
	public String price;
	public String createdDate;
	/** 商品状态，id "4"：可查看卡密 */
	public IdHolder boxItemInfoStatus;
	/** 商品类型，id "3"：卡密类商品 */
	public IdHolder boxItemInfoType;

	/** 状态、类型的 id 与名称 */
	public static class IdHolder {
		public String id;
		public String name;
	}
}
