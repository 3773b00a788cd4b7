package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.to.OrderTO;

/**
 * 交易中：标题与订单状态的提示，按钮执行传入的 Runnable（联系客服）
 */
public class OrderExamineView extends LinearLayout {

	public OrderExamineView(Context context, OrderTO order, final Runnable onChat) {
		super(context);
		inflate(context, R.layout.order_state_view, this);
		((TextView) findViewById(R.id.order_state_title)).setText(order.orderStatus.description);
		((TextView) findViewById(R.id.order_state_text)).setText(order.notice);
		findViewById(R.id.order_state_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChat.run();
			}
		});
	}
}
