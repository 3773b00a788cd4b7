// Stands in for the downjoy base library's paged list loader (outside code). Pages are asked with the
// address's "start" query parameter set to the current offset; an empty page (or an address without
// "start") ends loading. Each page answer is parsed by ParserRegistry into a List<T>.
package com.downjoy.android.base.data.model;

import android.net.Uri;

import com.downjoy.android.base.net.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListLoader<T> {

	private final RequestQueue queue;
	private final Uri uri;
	private final List<T> items = new ArrayList<T>();
	private final List<ChangedListener> listeners = new ArrayList<ChangedListener>();
	private boolean loading;
	private boolean error;
	private boolean more = true;
	/** Answers of a load that startLoadItems has replaced are dropped. */
	private int generation;

	public ListLoader(RequestQueue q, Uri uri, boolean autoLoad) {
		this.queue = q;
		this.uri = uri;
		if (autoLoad) {
			startLoadItems();
		}
	}

	/** Restarts from offset 0. */
	public void startLoadItems() {
		generation++;
		items.clear();
		loading = false;
		error = false;
		more = true;
		load();
		notifyChanged(null);
	}

	public void loadMore() {
		if (!loading && !error && more) {
			load();
		}
	}

	public void retry() {
		error = false;
		loadMore();
		notifyChanged(null);
	}

	private void load() {
		loading = true;
		final int gen = generation;
		final boolean paged = uri.getQueryParameter("start") != null;
		queue.add(pageUri(items.size()), null, new RequestQueue.Callback() {
			@SuppressWarnings("unchecked")
			public void onResponse(Object data, JSONObject raw) {
				if (gen != generation) {
					return;
				}
				loading = false;
				if (!(data instanceof List)) {
					onError(new Exception(raw.optString("resultMsg", "数据错误")));
					return;
				}
				List<T> page = (List<T>) data;
				items.addAll(page);
				more = paged && !page.isEmpty();
				notifyChanged(null);
			}

			public void onError(Throwable e) {
				if (gen != generation) {
					return;
				}
				loading = false;
				error = true;
				notifyChanged(e);
			}
		});
	}

	private Uri pageUri(int offset) {
		Uri.Builder b = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			b.appendQueryParameter(name, "start".equals(name) ? String.valueOf(offset) : uri.getQueryParameter(name));
		}
		return b.build();
	}

	private void notifyChanged(Throwable e) {
		for (ChangedListener l : new ArrayList<ChangedListener>(listeners)) {
			if (e == null) {
				l.onChanged();
			} else {
				l.onError(e);
			}
		}
	}

	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean hasError() {
		return error;
	}

	public boolean hasMore() {
		return more;
	}

	public void addChangedListener(ChangedListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}
}
