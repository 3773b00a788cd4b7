package com.jaltenor.trade.assistor.data.model;

import android.net.Uri;

import com.downjoy.android.base.data.model.ListLoader;
import com.downjoy.android.base.net.RequestQueue;

/**
 * 应用的分页列表加载器
 */
public class BaseListLoader<T> extends ListLoader<T> {

	public BaseListLoader(RequestQueue queue, Uri uri, boolean autoLoad) {
		super(queue, uri, autoLoad);
	}
}
