/*
 * Order view for the in-trade state that reuses OrderStockingView unchanged, passing the order and
 * the chat action straight through.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;

import com.jaltenor.trade.assistor.data.to.OrderTO;

/**
 * 交易中：与卖家备货相同的标题、订单状态提示和联系客服按钮
 */
public class OrderExamineView extends OrderStockingView {

	public OrderExamineView(Context context, OrderTO order, Runnable onChat) {
		super(context, order, onChat);
	}
}
