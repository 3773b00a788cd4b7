/*
 * Shows products related to a given item. The constructor inflates the container and requests the
 * recommendation list for the item's id, and each returned entry is added as a tappable row that
 * opens that product's detail screen. Rows are only appended here and are never cleared.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.constant.DataConstant;
import com.jaltenor.trade.assistor.data.to.GameItemDetialTO;
import com.jaltenor.trade.assistor.data.to.ItemTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.GameItemDetailActvity;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;

import java.util.List;

/**
 * 推荐商品：向服务器取与该商品相关的推荐，点击一条打开它的详情
 */
public class FeaturedProdView extends LinearLayout {
	private final LinearLayout mList;

	public FeaturedProdView(final Context context, ItemTO item) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.shop_featured_prod_view, this);
		mList = (LinearLayout) findViewById(R.id.shop_featured_list);
		// Results arrive asynchronously through the callback, so rows appear after construction.
		// The context captured here is reused to inflate rows and to launch detail screens.
		DetailModelUtil.getData(UriHelper.getItemRecommendUri((int) item.id), null,
				new AbstractDataCallback<List<GameItemDetialTO>>(null, context) {
					@Override
					public void onSuccess(List<GameItemDetialTO> items) {
						// An empty list adds no rows and leaves the container empty.
						for (GameItemDetialTO to : items) {
							addRow(context, to);
						}
					}
				});
	}

	private void addRow(final Context context, final GameItemDetialTO to) {
		View row = inflate(context, R.layout.shop_featured_prod_row, null);
		((TextView) row.findViewById(R.id.shop_featured_row_title)).setText(to.title);
		((TextView) row.findViewById(R.id.shop_featured_row_price)).setText("￥" + to.price);
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameItemDetailActvity.showItem(context, to.id, DataConstant.GAME_ITEM_ACTVITY);
			}
		});
		mList.addView(row);
	}
}
