package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.GameListDetialTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏列表：answer 的 games 数组
 */
public class GameListTOParser implements JsonParser<List<GameListDetialTO>> {

	@Override
	public String getDataType() {
		return Clz.GameListTO.name();
	}

	@Override
	public List<GameListDetialTO> parseObject(JSONObject o) throws ParserException {
		List<GameListDetialTO> games = new ArrayList<GameListDetialTO>();
		JSONArray jsonArray = o.optJSONArray("games");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					GameListDetialTO game = new GameListDetialTO();
					game.clz = Clz.GameListTO;
					game.dataType = DataType.Item;
					game.id = j.optInt("id", -1);
					game.title = j.optString("title", "");
					game.capital = j.optString("capital", "");
					game.packageName = j.optString("packageName", "");
					games.add(game);
				}
			}
		}
		return games;
	}
}
