/*
 * Lists game items for sale, each row showing a title, a price, up to five badge icons and
 * tappable type and server labels. Rows are bound in bindView through a ViewHolder, and the last
 * position is taken over by a DGLoading footer while loading or after an error, or by a
 * caller-supplied view when the list is empty. Taps on the labels read the row position from the
 * label's tag, look up the item and pass its id and name to the NoDataCallBack, which also
 * supplies the empty view, so that callback must be non-null. isNull, set in onChanged, makes
 * getCount report one row and is exposed through isNoData.
 */
package com.jaltenor.trade.assistor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.adapter.binder.DetailBinderFactory;
import com.jaltenor.trade.assistor.data.to.GameItemDetialTO;
import com.jaltenor.trade.assistor.ui.widget.DGLoading;
import com.jaltenor.trade.assistor.util.TextUtils;

public class ShopGameItemAdapter extends StatusbarAdapter<GameItemDetialTO> {

	private Context mContext;
	private boolean isNull = false;
	/**
	 * Used by both label listeners and by the empty view, so none of them work without it.
	 */
	private NoDataCallBack mCallBack = null;
	private android.view.View.OnClickListener mTypeItemOnClickListener;
	private android.view.View.OnClickListener mServerItemOnClickListener;

	public ShopGameItemAdapter(Context context, ListLoader<GameItemDetialTO> loader, ListView listView,
			int gameId, NoDataCallBack callBack) {
		super(loader);
		this.mContext = context;
		mCallBack = callBack;
		// Blocking descendant focus keeps the clickable labels from taking focus away from the
		// list rows.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// One listener instance serves every row; the row is found through the tag set in
		// bindView, e.g. tag 3 gives getItem(3) and then callBackOrder4Types with that item's
		// typeId and type.
		mTypeItemOnClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the Integer position; String.valueOf followed by parseInt turns it
				// back into an int.
				GameItemDetialTO to = getItem(Integer.parseInt(String.valueOf(v.getTag())));
				mCallBack.callBackOrder4Types(to.typeId, to.type);
			}
		};
		mServerItemOnClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameItemDetialTO to = getItem(Integer.parseInt(String.valueOf(v.getTag())));
				mCallBack.callBackOrder4Services(to.serverId, to.server);
			}
		};
	}

	@Override
	protected View getErrorFooterView(View convertView, ViewGroup parent,
			final android.view.View.OnClickListener retryOnClickListener) {
		// A recycled row of another type cannot host the footer, so its drawing cache is dropped
		// and a fresh DGLoading is built; a DGLoading passed back in is reused.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
			convertView = null;
		}

		if (convertView == null) {
			convertView = new DGLoading(mContext);
		}

		final DGLoading loadingItemView = (DGLoading) convertView;
		loadingItemView.showLoadedErrorItem();
		loadingItemView.setRetryOnClick(mRetryClickListener);
		convertView.setFocusable(false);
		return loadingItemView;
	}

	@Override
	protected View getLoadingFooterView(View convertView, ViewGroup parent) {
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
			convertView = null;
		}

		if (convertView == null) {
			convertView = new DGLoading(mContext);
		}

		final DGLoading loadingItemView = (DGLoading) convertView;
		loadingItemView.showLoadingItem();
		return loadingItemView;
	}

	/**
	 * 列表项绑定
	 */
	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.shop_game_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tvShopGameTitle);
			holder.type = (TextView) convertView.findViewById(R.id.tvShopGameType);
			holder.price = (TextView) convertView.findViewById(R.id.tvShopGamePrice);
			holder.server = (TextView) convertView.findViewById(R.id.tvShopGameServer);
			// The labels take their own clicks, so they are kept out of focus to leave row focus
			// to the list.
			holder.type.setFocusable(false);
			holder.type.setFocusableInTouchMode(false);
			holder.server.setFocusable(false);
			holder.server.setFocusableInTouchMode(false);
			// Five fixed badge slots, matching the bound of the hiding loop below.
			holder.ivSafes = new ImageView[5];
			holder.ivSafes[0] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe1);
			holder.ivSafes[1] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe2);
			holder.ivSafes[2] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe3);
			holder.ivSafes[3] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe4);
			holder.ivSafes[4] = (ImageView) convertView.findViewById(R.id.ivShopGameSafe5);
			convertView.setTag(holder);
		}

		GameItemDetialTO to = getItem(position);
		int length = to.icons.size();
		// Binds one slot per icon and hides the rest, e.g. 2 icons bind slots 0 and 1 and set
		// slots 2 to 4 INVISIBLE, which keeps their layout space.
		for (int i = 0; i < length; i++) {
			holder.ivSafes[i].setVisibility(View.VISIBLE);
			DetailBinderFactory.bindIconNoRoundCorner(holder.ivSafes[i], to.icons.get(i), null);
		}
		for (int i = length; i < 5; i++) {
			holder.ivSafes[i].setVisibility(View.INVISIBLE);
		}
		// Text, tag and listener are set only when the value is non-empty; otherwise the label is
		// cleared and takes no taps, so a recycled row keeps nothing of its last item.
		if (TextUtils.isNotEmpty(to.type)) {
			holder.type.setText(to.type);
			holder.type.setTag(position);
			holder.type.setOnClickListener(mTypeItemOnClickListener);
		} else {
			holder.type.setText("");
			holder.type.setOnClickListener(null);
		}
		if (TextUtils.isNotEmpty(to.server)) {
			holder.server.setText(to.server);
			holder.server.setTag(position);
			holder.server.setOnClickListener(mServerItemOnClickListener);
		} else {
			holder.server.setText("");
			holder.server.setOnClickListener(null);
		}
		holder.title.setText(to.title);
		// Prefixes the yen sign to the price, e.g. price 30 shows as "￥30".
		holder.price.setText("￥" + to.price);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The last position belongs to the empty view or footer; in a footer mode other than
		// LOADING or ERROR it falls through and is bound as a normal item.
		if (position == getCount() - 1) {
			if (isNull) {
				return getNoneView(mCallBack);
			} else {
				switch (getFooterMode()) {
				case LOADING:
					return getLoadingFooterView(convertView, parent);
				case ERROR:
					return getErrorFooterView(convertView, parent, mRetryClickListener);
				}
			}
		}
		return bindView(position, convertView, parent);
	}

	/**
	 * Delegates to the callback, so the caller decides what an empty list shows.
	 */
	private View getNoneView(NoDataCallBack callBack) {
		return callBack.noDataCallBackView();
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// Recomputed after the base class handles a change; the flag drives getCount, getView and
		// isNoData.
		isNull = getCount() == 0;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		if (isNull) {
			count = 1;
		}
		return count;
	}

	/**
	 * Lets the caller tell whether the single row on screen is the empty view rather than an item.
	 */
	public boolean isNoData() {
		return isNull;
	}

	/**
	 * 列表项View持有类
	 * 
	 */
	static class ViewHolder {
		public TextView title;
		public TextView type;
		public TextView price;
		public TextView server;
		public ImageView[] ivSafes;
	}

	/**
	 * Implemented by the screen that hosts the list: the two order methods receive the id and name
	 * of a tapped type or server label, and noDataCallBackView supplies the view shown when the
	 * list is empty.
	 */
	public static interface NoDataCallBack {
		public void callBackOrder4Services(int id, String server);

		public void callBackOrder4Types(int id, String type);

		public View noDataCallBackView();
	}

}
