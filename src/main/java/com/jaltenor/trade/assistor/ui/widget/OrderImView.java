package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.alarm.CheckNewTimer;
import com.jaltenor.trade.assistor.data.model.DetailModel;
import com.jaltenor.trade.assistor.data.model.NewMsgSettings;
import com.jaltenor.trade.assistor.data.to.CSListItemTO;
import com.jaltenor.trade.assistor.data.to.CSListTO;
import com.jaltenor.trade.assistor.data.to.OrderTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.IMActivity;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;
import com.jaltenor.trade.assistor.util.TextUtils;
import com.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;

/**
 * 订单详情的右侧菜单：所属订单和可选的客服，点击客服后申请会话并进入 IMActivity
 */
public class OrderImView extends LinearLayout {

	private final Context mContext;
	private final SlidingMenu mSlidingMenu;
	private final String mOrderId;
	private final TextView mOrderText;
	private final LinearLayout mList;

	public OrderImView(Context context, SlidingMenu slidingMenu, String orderId, OrderTO order) {
		super(context);
		mContext = context;
		mSlidingMenu = slidingMenu;
		mOrderId = orderId;
		inflate(context, R.layout.order_im_view, this);
		mOrderText = (TextView) findViewById(R.id.order_im_order);
		mList = (LinearLayout) findViewById(R.id.order_im_list);
		if (order != null) {
			setDate(order);
		}
	}

	public void setDate(OrderTO order) {
		mOrderText.setText(mContext.getString(R.string.order_im_order, order.orderNo, order.itemTitle));
	}

	public void setCSListTO(CSListTO csList) {
		mList.removeAllViews();
		for (final CSListItemTO cs : csList.csItemList) {
			Button b = new Button(mContext);
			b.setText(cs.name);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSlidingMenu.toggleRightMenu();
					choiceIM(Integer.parseInt(cs.id));
				}
			});
			mList.addView(b);
		}
	}

	/** 与 OrderActivity.choiceIM 相同：申请会话，IM 数量刷新后进入 IMActivity */
	private void choiceIM(int csId) {
		DetailModel<JSONObject> dm = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getChoiceOrdeIMmUri(mOrderId, csId), JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(dm, new AbstractDataCallback<JSONObject>(null, mContext) {
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(final JSONObject t, int resultCode, String resultMsg) {
				if (resultCode != 200) {
					Toast.makeText(mContext, TextUtils.isEmpty(resultMsg) ? "信息获取失败" : resultMsg, Toast.LENGTH_SHORT).show();
					return;
				}
				CheckNewTimer.updateImNewCnt();
				NewMsgSettings.getInstance(mContext).addNewMsgListener(new NewMsgSettings.NewMsgListener() {
					@Override
					public void onMsgCntChange(int mallCnt) {
					}

					@Override
					public void onImCntChange(int imCnt) {
						Intent itnt = new Intent(mContext, IMActivity.class);
						itnt.putExtra("sessionKey", t.optString("sessionKey"));
						mContext.startActivity(itnt);
						NewMsgSettings.getInstance(mContext).removeListener(this);
					}
				});
			}
		});
	}
}
