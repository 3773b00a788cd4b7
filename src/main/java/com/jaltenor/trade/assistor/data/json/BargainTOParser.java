/*
 * Maps a bargain-quote JSON object onto a BargainTO and registers under the BargainTO type name.
 */
package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.BargainTO;

import org.json.JSONObject;

public class BargainTOParser implements JsonParser<BargainTO> {

	@Override
	public String getDataType() {
		return Clz.BargainTO.name();
	}

	@Override
	public BargainTO parseObject(JSONObject o) throws ParserException {
		BargainTO to = new BargainTO();
		to.clz = Clz.BargainListTO;
		to.token = o.optString("token", "");
		// A missing resultCode gives -1, and the cast to short wraps larger values, so 70000
		// becomes 4464.
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Item;
		// Item fields default to null when absent, whereas token defaults to an empty string.
		to.itemId = o.optString("itemId", null);
		to.maxPrice = o.optString("maxPrice", null);
		to.minPrice = o.optString("minPrice", null);
		to.notice = o.optString("notice", null);
		return to;
	}

}
