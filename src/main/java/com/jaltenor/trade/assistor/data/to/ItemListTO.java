package com.jaltenor.trade.assistor.data.to;

import java.util.List;

/**
 * 商品列表
 */
public class ItemListTO extends ResTO {
	public short resultCode;

	public String token;

	public List<GameItemDetialTO> items;
}
