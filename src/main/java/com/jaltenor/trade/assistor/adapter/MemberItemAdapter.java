package com.jaltenor.trade.assistor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.model.BaseListLoader;
import com.jaltenor.trade.assistor.data.to.BoxItemInfoListTo;
import com.jaltenor.trade.assistor.ui.widget.DGLoading;

/**
 * 我买到的商品列表；行的 tag 是 ViewHolder，其 mState 的 tag 是卡片 id
 */
public class MemberItemAdapter extends StatusbarAdapter<BoxItemInfoListTo> {

	private final Context mContext;
	private final BaseListLoader<BoxItemInfoListTo> mLoader;

	public MemberItemAdapter(Context context, BaseListLoader<BoxItemInfoListTo> loader) {
		super(loader);
		mContext = context;
		mLoader = loader;
	}

	/** The footer row has no item: null, which MemberItemActivity ignores. */
	@Override
	public BoxItemInfoListTo getItem(int position) {
		return position < mLoader.getCount() ? super.getItem(position) : null;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.order_member_item_row, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.order_member_item_title);
			holder.mPrice = (TextView) convertView.findViewById(R.id.order_member_item_price);
			holder.mDate = (TextView) convertView.findViewById(R.id.order_member_item_date);
			holder.mState = convertView.findViewById(R.id.order_member_item_state);
			convertView.setTag(holder);
		}
		BoxItemInfoListTo to = getItem(position);
		holder.mTitle.setText(to.title);
		holder.mPrice.setText(mContext.getString(R.string.order_item_price, to.price));
		holder.mDate.setText(to.createdDate);
		((TextView) holder.mState).setText(to.boxItemInfoStatus.name);
		holder.mState.setTag(String.valueOf(to.id));
		return convertView;
	}

	@Override
	protected View getLoadingFooterView(View convertView, ViewGroup parent) {
		DGLoading loading = convertView instanceof DGLoading ? (DGLoading) convertView : new DGLoading(mContext);
		loading.showLoadingItem();
		return loading;
	}

	@Override
	protected View getErrorFooterView(View convertView, ViewGroup parent, View.OnClickListener retryOnClickListener) {
		DGLoading loading = convertView instanceof DGLoading ? (DGLoading) convertView : new DGLoading(mContext);
		loading.showLoadedErrorItem();
		loading.setRetryOnClick(retryOnClickListener);
		return loading;
	}

	public static class ViewHolder {
		/** 状态文字；tag 为卡片 id（String） */
		public View mState;
		TextView mTitle;
		TextView mPrice;
		TextView mDate;
	}
}
