/*
 * Copies one item-detail JSON object field by field onto an ItemTO, then reads the icons and
 * snapshots string arrays. Counts, prices and scores arrive as strings and stay strings; only
 * status, sellStatus, id and the flags are numeric or boolean.
 */
package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.ItemTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemToParser implements JsonParser<ItemTO> {

	@Override
	public String getDataType() {

		return Clz.ItemTO.name();
	}

	@Override
	public ItemTO parseObject(JSONObject o) throws ParserException {
		ItemTO to = new ItemTO();
		to.dataType = DataType.Dir;
		to.clz = Clz.ItemTO;
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.status = o.optInt("status", -1);
		to.sellStatus = o.optInt("sellStatus", -1);
		// id is read as a long and defaults to 0, unlike status and sellStatus, which default to
		// -1.
		to.id = o.optLong("id", 0);
		to.isOnlineTrade = o.optBoolean("isOnlineTrade", false);
		to.isFavor = o.optBoolean("isFavor", false);
		to.isStock = o.optBoolean("isStock", false);
		to.isMyGoods = o.optBoolean("isMyGoods", false);
		to.token = o.optString("token", "");
		to.gameId = o.optString("gameId", "");
		to.title = o.optString("title", "");
		to.server = o.optString("server", "");
		to.type = o.optString("type", "");
		to.tradeCnt = o.optString("tradeCnt", "");
		to.sallerDesc = o.optString("sallerDesc", "");
		to.jaltenorDesc = o.optString("jaltenorDesc", "");
		to.rewardPoint = o.optString("rewardPoint", "");
		to.expireDate = o.optString("expireDate", "");
		to.price = o.optString("price", "");
		to.salerCreditPoint = o.optString("salerCreditPoint", "");
		to.safePoint = o.optString("safePoint", "");
		to.stockCnt = o.optString("stockCnt", "");
		to.gameLogo = o.optString("gameLogo", "");
		// Each missing flag reads as false.
		to.canBargain = o.optBoolean("canBargain", false);
		final JSONArray iconArray = o.optJSONArray("icons");
		// The list is allocated only when the array exists, so a missing icons key leaves the
		// field as ItemTO initialises it.
		if (iconArray != null) {
			to.icons = new ArrayList<String>();
			int k = iconArray.length();
			for (int i = 0; i < k; i++) {
				to.icons.add(iconArray.optString(i, ""));
			}
		}

		// Snapshots follow the same rule: each slot becomes one string, in array order.
		final JSONArray jsonArray = o.optJSONArray("snapshots");
		if (jsonArray != null) {
			to.snapshots = new ArrayList<String>();
			int k = jsonArray.length();
			for (int i = 0; i < k; i++) {
				to.snapshots.add(jsonArray.optString(i, ""));
			}
		}
		return to;
	}

}
