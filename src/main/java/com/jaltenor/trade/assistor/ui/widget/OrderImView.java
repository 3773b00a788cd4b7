/*
 * Right-hand sliding menu for an order: a line naming the order and a list of customer-service
 * buttons. setCSListTO rebuilds the buttons. Tapping one closes the right menu and asks
 * OrderActivity to open a chat with that service id, so the view must be created with an
 * OrderActivity context.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.to.CSListItemTO;
import com.jaltenor.trade.assistor.data.to.CSListTO;
import com.jaltenor.trade.assistor.data.to.OrderTO;
import com.jaltenor.trade.assistor.ui.OrderActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 订单详情的右侧菜单：所属订单和可选的客服，点击客服后由 OrderActivity.choiceIM 申请会话
 */
public class OrderImView extends LinearLayout {

	private final Context mContext;
	private final SlidingMenu mSlidingMenu;
	private final TextView mOrderText;
	private final LinearLayout mList;

	public OrderImView(Context context, SlidingMenu slidingMenu, String orderId, OrderTO order) {
		super(context);
		mContext = context;
		mSlidingMenu = slidingMenu;
		inflate(context, R.layout.order_im_view, this);
		mOrderText = (TextView) findViewById(R.id.order_im_order);
		mList = (LinearLayout) findViewById(R.id.order_im_list);
		// When order is null, the label stays as inflated until setOrderTO is called.
		if (order != null) {
			setOrderTO(order);
		}
	}

	public void setOrderTO(OrderTO order) {
		mOrderText.setText(mContext.getString(R.string.order_im_order, order.orderNo, order.itemTitle));
	}

	public void setCSListTO(CSListTO csList) {
		// Clearing first means repeated calls replace the buttons rather than append to them.
		mList.removeAllViews();
		for (final CSListItemTO cs : csList.csItemList) {
			Button b = new Button(mContext);
			b.setText(cs.name);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSlidingMenu.toggleRightMenu();
					((OrderActivity) mContext).choiceIM(Integer.parseInt(cs.id));
				}
			});
			mList.addView(b);
		}
	}
}
