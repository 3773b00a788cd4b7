// Stands in for the downjoy base library's list adapter with a status footer (outside code).
// While the loader loads or has more, one footer row in LOADING mode follows the items (showing it
// asks the loader for the next page); after an error the footer is in ERROR mode and
// mRetryClickListener retries.
package com.downjoy.android.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.downjoy.android.base.data.model.ChangedListener;
import com.downjoy.android.base.data.model.ListLoader;

public abstract class StatusbarAdapter<T> extends BaseAdapter implements ChangedListener {

	public enum FooterMode {
		NONE, LOADING, ERROR
	}

	private final ListLoader<T> mLoader;

	protected View.OnClickListener mRetryClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mLoader.retry();
		}
	};

	public StatusbarAdapter(ListLoader<T> loader) {
		mLoader = loader;
		loader.addChangedListener(this);
	}

	private FooterMode mode() {
		if (mLoader.hasError()) {
			return FooterMode.ERROR;
		}
		return mLoader.isLoading() || mLoader.hasMore() ? FooterMode.LOADING : FooterMode.NONE;
	}

	/** The footer's mode; a LOADING footer being shown starts the next page's load. */
	public FooterMode getFooterMode() {
		FooterMode m = mode();
		if (m == FooterMode.LOADING && !mLoader.isLoading()) {
			mLoader.loadMore();
		}
		return m;
	}

	public int getCount() {
		return mLoader.getCount() + (mode() == FooterMode.NONE ? 0 : 1);
	}

	public T getItem(int position) {
		return mLoader.getItem(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == mLoader.getCount()) {
			switch (getFooterMode()) {
			case LOADING:
				return getLoadingFooterView(convertView, parent);
			case ERROR:
				return getErrorFooterView(convertView, parent, mRetryClickListener);
			default:
				break;
			}
		}
		return bindView(position, convertView, parent);
	}

	protected abstract View bindView(int position, View convertView, ViewGroup parent);

	protected abstract View getLoadingFooterView(View convertView, ViewGroup parent);

	protected abstract View getErrorFooterView(View convertView, ViewGroup parent,
			View.OnClickListener retryOnClickListener);

	public void onChanged() {
		notifyDataSetChanged();
	}

	public void onError(Throwable e) {
		notifyDataSetChanged();
	}
}
