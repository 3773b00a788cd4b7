/*
 * Builds the order detail header by inflating order_top_view into this layout and filling its
 * fields from one OrderTO. The title is set directly, and every other value goes through a format
 * string resource.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.to.OrderTO;

/**
 * 订单详情顶部：订单号、商品标题、价格、下单时间、状态
 */
public class OrderTopView extends LinearLayout {

	public OrderTopView(Context context, OrderTO order) {
		super(context);
		// Inflation must come first, because the findViewById calls below only find views once the
		// layout has been added to this view.
		inflate(context, R.layout.order_top_view, this);
		((TextView) findViewById(R.id.order_top_title)).setText(order.itemTitle);
		((TextView) findViewById(R.id.order_top_no)).setText(context.getString(R.string.order_top_no, order.orderNo));
		((TextView) findViewById(R.id.order_top_price)).setText(context.getString(R.string.order_top_price, order.itemPrice));
		((TextView) findViewById(R.id.order_top_date)).setText(context.getString(R.string.order_top_date, order.createdDate));
		((TextView) findViewById(R.id.order_top_state)).setText(context.getString(R.string.order_top_state,
				order.orderStatus.description));
	}
}
