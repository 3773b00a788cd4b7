/*
 * Builds a "guess you like" strip: a title label followed by one equal-width cell per recommended
 * game fetched from the server. The constructor starts the request, the JSON callback reads the
 * games array and calls addGame for each entry, and tapping a cell opens the game list searched by
 * that game's name.
 */
package com.jaltenor.trade.assistor.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.assistor.ui.GameActvity;
import com.jaltenor.trade.assistor.adapter.binder.DetailBinderFactory;
import com.jaltenor.trade.assistor.net.UriHelper;
import com.jaltenor.trade.assistor.util.AbstractDataCallback;
import com.jaltenor.trade.assistor.util.DetailModelUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 猜你喜欢：服务器推荐的游戏一行（图标与名称）
 */
public class HomeRecommendGameView extends LinearLayout {

	public HomeRecommendGameView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(context);
		title.setText("猜你喜欢");
		addView(title);
		DetailModelUtil.getData(UriHelper.getRecommendGameUri(), null,
				new AbstractDataCallback<JSONObject>(null, context) {
					@Override
					public void onSuccess(JSONObject t) {
					}

					@Override
					public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
						JSONArray games = t.optJSONArray("games");
						// Cells are added only when resultCode is 200 and a games array exists.
						// Otherwise nothing is added, and only the title remains.
						for (int i = 0; resultCode == 200 && games != null && i < games.length(); i++) {
							addGame(games.optJSONObject(i));
						}
					}
				});
	}

	private void addGame(final JSONObject game) {
		LinearLayout item = new LinearLayout(getContext());
		item.setGravity(Gravity.CENTER);
		// The icon is a 32dp square, which is 96px at density 3.0.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		ImageView icon = new ImageView(getContext());
		item.addView(icon, new LinearLayout.LayoutParams(size, size));
		DetailBinderFactory.bindIcon(icon, game.optString("icon", ""));
		TextView name = new TextView(getContext());
		name.setText(game.optString("name", ""));
		item.addView(name);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), GameActvity.class);
				// The game's name, not an id, is passed as the keyword, so the target screen finds
				// the game by search.
				intent.putExtra("keyword", game.optString("name", ""));
				getContext().startActivity(intent);
			}
		});
		// Width 0 with weight 1 gives each game cell an equal share of the space left after the
		// title, which keeps its own width.
		addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
