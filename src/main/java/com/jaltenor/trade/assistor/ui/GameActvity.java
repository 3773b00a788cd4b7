/*
 * Two-level browser in one layout: a game list loaded by keyword, then an item list for the chosen
 * game that replaces it on screen. Tapping a game calls showItems, which builds a paged
 * BaseListLoader and a ShopGameItemAdapter. The adapter's type and server callbacks call showItems
 * again with a filter parameter. Back from the item list restores the game list instead of
 * leaving, and mTitle holds the current title so onResume can show it again.
 */
package com.jaltenor.trade.assistor.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.R;
import com.jaltenor.trade.assistor.adapter.ShopGameItemAdapter;
import com.jaltenor.trade.assistor.constant.DataConstant;
import com.jaltenor.trade.assistor.data.model.BaseListLoader;
import com.jaltenor.trade.assistor.data.to.GameItemDetialTO;
import com.jaltenor.trade.assistor.data.to.GameListDetialTO;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.ui.base.BaseActivity;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表（可按首页搜索的关键字过滤）；点击游戏显示它的商品，点击商品类型或服务器只看该类型或服务器
 */
public class GameActvity extends BaseActivity implements ShopGameItemAdapter.NoDataCallBack {
	private Context mContext;
	private View mView;
	private ListView mGameListView, mItemListView;
	/**
	 * Starts empty and is replaced wholesale by the list the server returns; game clicks look
	 * positions up here.
	 */
	private List<GameListDetialTO> mGames = new ArrayList<GameListDetialTO>();
	/**
	 * The game whose items are shown. showItems reads its id and title, so it must be set before
	 * any showItems call, which the game click does.
	 */
	private GameListDetialTO mGame;
	private BaseListLoader<GameItemDetialTO> mItemLoader;
	private ShopGameItemAdapter mItemAdapter;
	/**
	 * Current title bar text. It starts as the game list title and is updated by showTitle, so
	 * onResume shows the same title after returning from another page.
	 */
	private String mTitle;

	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		mTitle = getString(R.string.shop_game_title);
		mView = View.inflate(mContext, R.layout.shop_game_activity, null);
		mGameListView = (ListView) mView.findViewById(R.id.shop_game_list);
		mItemListView = (ListView) mView.findViewById(R.id.shop_item_list);
		mGameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match mGames because the adapter's titles are built from it in the
				// same order.
				mGame = mGames.get(position);
				showItems(null, 0, null);
			}
		});
		mItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the adapter shows its no-data state, or when the position
				// is at or past the loader's count, so only loaded items open a detail page.
				if (!mItemAdapter.isNoData() && position < mItemLoader.getCount()) {
					GameItemDetailActvity.showItem(mContext, mItemAdapter.getItem(position).id,
							DataConstant.GAME_ITEM_ACTVITY);
				}
			}
		});
		// The keyword extra may be absent; a null keyword is sent as an empty one.
		loadGames(getIntent().getStringExtra("keyword"));
		return mView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	private void loadGames(String keyword) {
		DetailModelUtil.getData(UriHelper.getGameListUri(keyword == null ? "" : keyword), null,
				new AbstractDataCallback<List<GameListDetialTO>>(null, mContext) {
					@Override
					public void onSuccess(List<GameListDetialTO> games) {
						// The list is kept for click lookups, and the titles are collected in the
						// same order for the ArrayAdapter.
						mGames = games;
						List<String> titles = new ArrayList<String>();
						for (GameListDetialTO game : games) {
							titles.add(game.title);
						}
						mGameListView.setAdapter(new ArrayAdapter<String>(mContext,
								android.R.layout.simple_list_item_1, titles));
						// The empty view appears when the loaded list holds no games.
						mGameListView.setEmptyView(mView.findViewById(R.id.shop_game_empty));
					}
				});
	}

	/**
	 * 显示当前游戏的商品；filterKey 为 typeId 或 serverId 时只显示该类型或服务器的商品
	 */
	private void showItems(String filterKey, int filterId, String filterName) {
		// Always the first page of 20. For example, game 7 gives
		// game/items?gameId=7&size=20&start=0, and choosing type 3 appends &typeId=3.
		Uri uri = UriHelper.getItemListUri(mGame.id, 20, 0);
		if (filterKey != null) {
			uri = uri.buildUpon().appendQueryParameter(filterKey, String.valueOf(filterId)).build();
		}
		// A fresh loader and adapter are made on every call, so a filter replaces the previous
		// item list instead of adding to it.
		mItemLoader = new BaseListLoader<GameItemDetialTO>(JaltenorApp.get().getRequestQueue(), uri, true);
		mItemAdapter = new ShopGameItemAdapter(mContext, mItemLoader, mItemListView, mGame.id, this);
		mItemListView.setAdapter(mItemAdapter);
		// Hides the game list and its empty view so that only the items are visible; onBackPressed
		// reverses this.
		mGameListView.setVisibility(View.GONE);
		mView.findViewById(R.id.shop_game_empty).setVisibility(View.GONE);
		mItemListView.setVisibility(View.VISIBLE);
		// A filtered title joins the game and filter names; for example, game A with server B
		// shows "A - B".
		showTitle(filterName == null ? mGame.title : mGame.title + " - " + filterName);
	}

	private void showTitle(String title) {
		mTitle = title;
		// The listener is set again on every title change, and it calls onBackPressed, so the
		// arrow in the item view returns to the games.
		getNavigationBarWidget().setCustomStyle(mTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void callBackOrder4Types(int id, String type) {
		// A type filter adds typeId=id to the query and shows the type name in the title; the
		// server filter below does the same with serverId.
		showItems("typeId", id, type);
	}

	@Override
	public void callBackOrder4Services(int id, String server) {
		showItems("serverId", id, server);
	}

	@Override
	public View noDataCallBackView() {
		// A new text view is built on every call, padded and carrying the no-item string.
		TextView none = new TextView(mContext);
		none.setText(R.string.shop_no_item);
		none.setPadding(20, 40, 20, 40);
		return none;
	}

	@Override
	public void onBackPressed() {
		// From the item list, back shows the games again without finishing the page; the loader
		// and adapter stay in place until the next showItems.
		if (mItemListView.getVisibility() == View.VISIBLE) {
			mItemListView.setVisibility(View.GONE);
			mGameListView.setVisibility(View.VISIBLE);
			showTitle(getString(R.string.shop_game_title));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JaltenorApp.get().setCurrentActivity(this);
		// Restores whichever title was last shown, for the game list or an item list, after
		// returning from another page.
		showTitle(mTitle);
	}
}
