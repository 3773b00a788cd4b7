/*
 * Turns a JSON object with a cs array into a CSListTO whose list holds one CSListItemTO per object
 * entry. parseObject fills the wrapper and hands each array element to parseCsListItem.
 */
package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.CSListItemTO;
import com.jaltenor.trade.assistor.data.to.CSListTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSListTOParser implements JsonParser<CSListTO> {

	@Override
	public String getDataType() {
		return Clz.CSListTO.name();
	}

	@Override
	public CSListTO parseObject(JSONObject o) throws ParserException {
		CSListTO to = new CSListTO();
		to.clz = Clz.CSListTO;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		// The list is created before reading, so callers get an empty list, never null, when cs is
		// missing or is not an array.
		to.csItemList = new ArrayList<CSListItemTO>();
		final JSONArray jsonArray = o.optJSONArray("cs");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObject = jsonArray.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (itemObject != null) {
					to.csItemList.add(parseCsListItem(itemObject));
				}
			}
		}
		return to;
	}

	private CSListItemTO parseCsListItem(JSONObject o) {
		CSListItemTO t = new CSListItemTO();
		t.dataType = DataType.Item;
		t.clz = Clz.CSListTO;
		t.id = o.optString("id", null);
		t.name = o.optString("name", null);
		t.sessionKey = o.optString("sessionKey", null);
		t.icon = o.optString("icon", null);
		t.token = o.optString("token", null);
		t.resultCode = (short) o.optInt("resultcode", -1);
		return t;
	}

}
