/*
 * Static helpers that fill image views, text views and ad layouts with images from the app's
 * BitmapLoader. Each icon binder keeps the BitmapContainer of its current request in the view's
 * tag: a pending request is cancelled, a new one is started with a default bitmap and a decorator
 * that rounds corners or keeps them square, whatever the container holds is shown at once, and the
 * loaded-callback swaps in the final bitmap later. Views passed to these binders must not use
 * their tag for anything else, since it is cast to BitmapContainer.
 */
package com.jaltenor.trade.assistor.adapter.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapDecorator;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.constant.DataConstant;
import com.jaltenor.trade.assistor.data.to.AdvItemTO;
import com.jaltenor.trade.assistor.data.to.ResTO;
import com.jaltenor.trade.assistor.ui.widget.ImageAdLayout;
import com.jaltenor.trade.assistor.ui.widget.TextAdLayout;
import com.jaltenor.trade.assistor.util.BitmapManager;
import com.jaltenor.trade.assistor.util.PreferenceUtil;
import com.jaltenor.trade.assistor.util.Utils;

public class DetailBinderFactory {
	public static final String TAG = "DetailBinderFactory";

	static final PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(JaltenorApp.get());

	/**
	 * With only a default branch, the switch returns null for every clz.
	 */
	public static View bindView(final ResTO to, View view) {
		switch (to.clz) {
		default:
			view = null;
			break;

		}

		return view;
	}

	/**
	 * 绑定图标
	 */
	public static void bindIcon(final ImageView imageView, String iconUrl) {
		BitmapContainer container = (BitmapContainer) imageView.getTag();
		// A reused view may still be waiting on an older URL; cancelling that request stops its
		// late image from landing on the view after it shows a new item.
		if (container != null && container.getRequestUrl() != null) {
			container.cancelRequest();
		}
		BitmapLoader bitmapLoader = JaltenorApp.get().getBitmapLoader();
		container = bitmapLoader.get(iconUrl, DataConstant.defaultIcon, new BitmapLoadedCallback(bitmapLoader, iconUrl,
				new BitmapDecorator() {
					@Override
					public Bitmap decorate(Bitmap oriBitmap) {
						Bitmap bitmap = null;
						// Any failure while decorating, even an Error, yields null instead of
						// reaching the loader.
						try {
							bitmap = BitmapManager.toRoundCorner(oriBitmap);
						} catch (Throwable e) {
							bitmap = null;
						}
						return bitmap;
					}
				}) {
			@Override
			public void onResponse(BitmapContainer container) {
				Bitmap bitmap = container.getBitmap();
				// A null or recycled bitmap is skipped, so the view keeps what it already shows.
				if (bitmap != null && !bitmap.isRecycled()) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		// Shows the container's current bitmap right away, ahead of the callback, then stores the
		// container so the next bind on this view can cancel it.
		imageView.setImageBitmap(container.getBitmap());
		imageView.setTag(container);

	}

	public static void bindIconNoRoundCorner(final ImageView imageView, String iconUrl, Bitmap defaultIcon) {
		BitmapContainer container = (BitmapContainer) imageView.getTag();
		if (container != null && container.getRequestUrl() != null) {
			container.cancelRequest();
		}
		BitmapLoader bitmapLoader = JaltenorApp.get().getBitmapLoader();
		Bitmap defImg;
		// A null defaultIcon falls back to DataConstant.defaultIcon.
		if (defaultIcon != null) {
			defImg = defaultIcon;
		} else {
			defImg = DataConstant.defaultIcon;
		}
		container = bitmapLoader.get(iconUrl, defImg, new BitmapLoadedCallback(bitmapLoader, iconUrl,
				new BitmapDecorator() {
					@Override
					public Bitmap decorate(Bitmap oriBitmap) {
						Bitmap bitmap = null;
						try {
							bitmap = BitmapManager.toNoRoundCorner(oriBitmap);
						} catch (Throwable e) {
							bitmap = null;
						}
						return bitmap;
					}
				}) {
			@Override
			public void onResponse(BitmapContainer container) {
				Bitmap bitmap = container.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		imageView.setImageBitmap(container.getBitmap());
		imageView.setTag(container);

	}

	/**
	 * Binds only the image, with square corners and the caller's placeholder bitmap.
	 */
	public static View bindTopGallery(final AdvItemTO advItemTO, ImageAdLayout view, Bitmap defaultIcon) {
		bindIconNoRoundCorner(view.getImageView(), advItemTO.icon, defaultIcon);
		return view;
	}

	/**
	 * Fills title, url and description and a round-cornered icon; a tap passes the ad's url and
	 * title to Utils.startBrowserWithLoginInfo.
	 */
	public static View bindBottomGallery(final AdvItemTO advItemTO, TextAdLayout view) {
		view.setTitle(advItemTO.title);
		view.setUrl(advItemTO.url);
		view.setDiscription(advItemTO.description);
		bindIcon(view.getImageView(), advItemTO.icon);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startBrowserWithLoginInfo(advItemTO.url, advItemTO.title);
			}
		});
		return view;
	}

	/**
	 * Same request flow as bindIcon, but the round-cornered bitmap becomes the TextView's
	 * background, wrapped in a BitmapDrawable built from the context's resources.
	 */
	public static void bindIconTextView(final TextView textView, String iconUrl, final Context context) {
		{
			BitmapContainer container = (BitmapContainer) textView.getTag();
			if (container != null && container.getRequestUrl() != null) {
				container.cancelRequest();
			}
			BitmapLoader bitmapLoader = JaltenorApp.get().getBitmapLoader();
			container = bitmapLoader.get(iconUrl, DataConstant.defaultIcon, new BitmapLoadedCallback(bitmapLoader,
					iconUrl, new BitmapDecorator() {
						@Override
						public Bitmap decorate(Bitmap oriBitmap) {
							Bitmap bitmap = null;
							try {
								bitmap = BitmapManager.toRoundCorner(oriBitmap);
							} catch (Throwable e) {
								bitmap = null;
							}
							return bitmap;
						}
					}) {
				@Override
				public void onResponse(BitmapContainer container) {
					Bitmap bitmap = container.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						textView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));

					}
				}
			});
			textView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), container.getBitmap()));
			textView.setTag(container);
		}
	}
}
