package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.BoxItemInfoListTo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我买到的商品：一页 items[]，只返回列表（供 BaseListLoader 使用）。
 */
public class BoxItemInfoListToParser implements JsonParser<List<BoxItemInfoListTo>> {

	@Override
	public String getDataType() {
		return Clz.BoxItemListTO.name();
	}

	@Override
	public List<BoxItemInfoListTo> parseObject(JSONObject o) throws ParserException {
		List<BoxItemInfoListTo> items = new ArrayList<BoxItemInfoListTo>();
		final JSONArray jsonArray = o.optJSONArray("items");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					items.add(parseItem(j));
				}
			}
		}
		return items;
	}

	private BoxItemInfoListTo parseItem(JSONObject j) {
		BoxItemInfoListTo t = new BoxItemInfoListTo();
		t.dataType = DataType.Item;
		t.id = j.optLong("id", -1);
		t.title = j.optString("title", "");
		t.price = j.optString("price", "");
		t.createdDate = j.optString("createdDate", "");
		t.boxItemInfoStatus = parseIdHolder(j.optJSONObject("boxItemInfoStatus"));
		t.boxItemInfoType = parseIdHolder(j.optJSONObject("boxItemInfoType"));
		return t;
	}

	// MemberItemActivity reads .id of both holders, so a missing object becomes an empty holder.
	private BoxItemInfoListTo.IdHolder parseIdHolder(JSONObject j) {
		BoxItemInfoListTo.IdHolder h = new BoxItemInfoListTo.IdHolder();
		h.id = j == null ? "" : j.optString("id", "");
		h.name = j == null ? "" : j.optString("name", "");
		return h;
	}
}
