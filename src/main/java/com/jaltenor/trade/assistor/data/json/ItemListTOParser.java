/*
 * Parses an items array into GameItemDetialTO objects. parseObject builds an ItemListTO wrapper
 * with token and resultCode but returns only its items list, so those wrapper fields are dropped.
 * Each object entry goes through parseGameItemDetialTO.
 */
package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.GameItemDetialTO;
import com.jaltenor.trade.assistor.data.to.ItemListTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListTOParser implements JsonParser<List<GameItemDetialTO>> {

	@Override
	public String getDataType() {
		
		return Clz.ItemListTO.name();
	}

	@Override
	public List<GameItemDetialTO> parseObject(JSONObject o)
			throws ParserException {
		ItemListTO to = new ItemListTO();
		to.clz=Clz.BalanceHistoryTO;
		to.dataType=DataType.Dir;
		to.resultCode=(short) o.optInt("resultCode", -1);
		to.token=o.optString("token","");
		to.items=new ArrayList<GameItemDetialTO>();
		final JSONArray jsonArray = o.optJSONArray("items");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j=jsonArray.optJSONObject(i);
				// Non-object entries are skipped, and a missing items key yields an empty list.
				if(j!=null){
					to.items.add(parseGameItemDetialTO(j));
				}
			}
		}
		return to.items;
	}
	
	private GameItemDetialTO parseGameItemDetialTO(JSONObject j){
		GameItemDetialTO gameItem=new GameItemDetialTO();
		gameItem.dataType=DataType.Item;
		// Numeric ids default to -1 when absent, and strings default to empty text.
		gameItem.id=j.optInt("id",-1);
		gameItem.title=j.optString("title", "");
		gameItem.icons=new ArrayList<String>();
		JSONArray jsonArray = j.optJSONArray("icons");
		if (jsonArray != null) {
			int k = jsonArray.length();
			for (int i = 0; i < k; i++) {
				// One string is added per slot, so icons has the array's length; non-string values
				// are turned into text.
				gameItem.icons.add(jsonArray.optString(i, ""));
			}
		}
		gameItem.price=j.optString("price","");
		gameItem.type=j.optString("type","");
		// typeId and serverId are ints, while type and server hold the matching text.
		gameItem.typeId=j.optInt("typeId",-1);
		gameItem.serverId=j.optInt("serverId",-1);
		gameItem.server=j.optString("server","");
		
		return gameItem;
	}

}
