/*
 * Shows a paged list of score detail entries, each with an HTML-rendered message and a creation
 * time, on top of StatusbarAdapter. getView sends the last position to a placeholder when the data
 * is empty, to a DGLoading footer while loading or after an error, and otherwise to bindView.
 * onChanged and getCount share the isNull flag: onChanged sets it from the count, and while it is
 * set getCount reports a single row so the placeholder has a slot.
 */
package com.jaltenor.trade.assistor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.data.to.ScoreDetialTO;
import com.jaltenor.trade.assistor.ui.widget.DGLoading;

public class ScoreAdapter extends StatusbarAdapter<ScoreDetialTO> {

	/**
	 * Set in onChanged when the list has no rows; while true, getCount reports one row and getView
	 * returns the placeholder for it.
	 */
	private boolean isNull = false;
	private Context mContext;

	public ScoreAdapter(Context context, ListLoader<ScoreDetialTO> loader) {
		super(loader);
		mContext = context;

	}

	@Override
	protected View getErrorFooterView(View convertView, ViewGroup parent,
			final android.view.View.OnClickListener retryOnClickListener) {
		// A recycled row of another type cannot host the footer, so its drawing cache is dropped
		// and a fresh DGLoading is built; a DGLoading passed back in is reused as is.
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

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a view whose tag is a ViewHolder was inflated here; any other view, such as a
		// DGLoading footer, leads to a new inflate.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.detail_item, null);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_DI_detailLine);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_DetailMsg);
			holder.tv_createdDate = (TextView) convertView.findViewById(R.id.tv_DetailTime);
			convertView.setTag(holder);
		}
		final ScoreDetialTO to = getItem(position);
		// content holds markup; fromHtml turns it into styled text, and the LinkMovementMethod set
		// below makes its links tappable.
		final Spanned html = Html.fromHtml(to.content);
		holder.tv_createdDate.setText(to.createdDate);
		holder.tv_content.setTextSize(15);
		holder.tv_content.setText(html);
		holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		return convertView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The last position belongs to the placeholder or footer; in a footer mode other than
		// LOADING or ERROR it falls through and is bound as a normal item.
		if (position == getCount() - 1) {
			if (isNull) {
				return getNoneView();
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
	 * Inflates a new no-data layout on each call; convertView is not reused here.
	 */
	private View getNoneView() {
		return View.inflate(mContext, R.layout.no_data, null);
	}

	@Override
	public void onChanged() {
		super.onChanged();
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

	static class ViewHolder {
		public ImageView iv_line;
		public TextView tv_content;
		public TextView tv_createdDate;

	}
}
