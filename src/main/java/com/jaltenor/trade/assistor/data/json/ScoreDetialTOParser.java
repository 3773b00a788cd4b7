package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.ScoreDetialTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分明细列表，只返回列表
 */
public class ScoreDetialTOParser implements JsonParser<List<ScoreDetialTO>> {

	@Override
	public String getDataType() {
		return Clz.ScoreTO.name();
	}

	@Override
	public List<ScoreDetialTO> parseObject(JSONObject o) throws ParserException {
		List<ScoreDetialTO> list = new ArrayList<ScoreDetialTO>();
		final JSONArray jsonArray = o.optJSONArray("items");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					ScoreDetialTO to = new ScoreDetialTO();
					to.clz = Clz.ScoreTO;
					to.dataType = DataType.Item;
					to.content = j.optString("content", "");
					to.createdDate = j.optString("createdDate", "");
					list.add(to);
				}
			}
		}
		return list;
	}
}
