package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.AdvItemTO;
import com.jaltenor.trade.assistor.data.to.AdvTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvTOParser implements JsonParser<AdvTO> {

	@Override
	public String getDataType() {
		return Clz.AdvTO.name();
	}

	@Override
	public AdvTO parseObject(JSONObject o) throws ParserException {
		AdvTO to = new AdvTO();
		to.clz = Clz.AdvTO;
		to.dataType = DataType.Dir;
		to.imageAdvList = parseAdvItemList(o.optJSONArray("imageAdvList"));
		to.indexHotgameAdvList = parseAdvItemList(o.optJSONArray("indexHotgameAdvList"));
		return to;
	}

	private List<AdvItemTO> parseAdvItemList(JSONArray jsonArray) {
		List<AdvItemTO> list = new ArrayList<AdvItemTO>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					AdvItemTO item = new AdvItemTO();
					item.clz = Clz.AdvItemTO;
					item.dataType = DataType.Item;
					item.title = j.optString("title", "");
					item.url = j.optString("url", "");
					item.icon = j.optString("icon", "");
					item.description = j.optString("description", "");
					item.position = j.optInt("position", 0);
					list.add(item);
				}
			}
		}
		return list;
	}
}
