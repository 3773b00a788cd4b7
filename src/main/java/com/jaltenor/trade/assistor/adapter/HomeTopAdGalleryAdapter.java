package com.jaltenor.trade.assistor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.jaltenor.trade.assistor.adapter.binder.DetailBinderFactory;
import com.jaltenor.trade.assistor.data.to.AdvItemTO;
import com.jaltenor.trade.assistor.ui.widget.ImageAdLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部广告图集的适配器
 */
public class HomeTopAdGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<AdvItemTO> mList = new ArrayList<AdvItemTO>();

	public HomeTopAdGalleryAdapter(Context context) {
		mContext = context;
	}

	public void setResource(List<AdvItemTO> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageAdLayout view = convertView instanceof ImageAdLayout ? (ImageAdLayout) convertView
				: new ImageAdLayout(mContext);
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		return DetailBinderFactory.bindTopGallery(mList.get(position), view, null);
	}
}
