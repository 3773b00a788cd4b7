package com.jaltenor.trade.assistor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapDecorator;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.ui.widget.GameItemDetailLineUpView;
import com.jaltenor.trade.assistor.util.BitmapManager;

import java.util.List;

/**
 * 商品截图适配器：每张截图加载完成后放入 GameItemDetailLineUpView.imagesCache（以地址为键），
 * 点击截图时从那里取图放大显示。
 */
@SuppressWarnings("deprecation")
public class GameItemGalleryAdapter extends BaseAdapter {
	private final List<String> mUrls;
	private final Context mContext;
	private final boolean mRoundCorner;

	public GameItemGalleryAdapter(List<String> urls, Context context, boolean roundCorner) {
		mUrls = urls;
		mContext = context;
		mRoundCorner = roundCorner;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		final String url = mUrls.get(position);
		Bitmap loading = GameItemDetailLineUpView.imagesCache.get("background_non_load");
		BitmapLoader bitmapLoader = JaltenorApp.get().getBitmapLoader();
		BitmapContainer container = bitmapLoader.get(url, loading, new BitmapLoadedCallback(bitmapLoader, url,
				new BitmapDecorator() {
					@Override
					public Bitmap decorate(Bitmap oriBitmap) {
						try {
							return mRoundCorner ? BitmapManager.toRoundCorner(oriBitmap) : BitmapManager
									.toNoRoundCorner(oriBitmap);
						} catch (Throwable e) {
							return oriBitmap;
						}
					}
				}) {
			@Override
			public void onResponse(BitmapContainer container) {
				Bitmap bitmap = container.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					GameItemDetailLineUpView.imagesCache.put(url, bitmap);
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		});
		Bitmap now = container.getBitmap();
		if (now != null && now != loading) {
			GameItemDetailLineUpView.imagesCache.put(url, now);
		}
		imageView.setTag(url);
		imageView.setImageBitmap(now);
		return imageView;
	}
}
