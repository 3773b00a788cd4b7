package com.jaltenor.trade.assistor.data.to;

import java.util.ArrayList;

/**
 * 订单的客服列表
 */
public class CSListTO extends ResTO {

	public short resultCode;
	public String token;
	public ArrayList<CSListItemTO> csItemList;
}
