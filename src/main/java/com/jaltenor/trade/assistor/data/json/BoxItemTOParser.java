package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.BoxItemTO;

import org.json.JSONObject;

public class BoxItemTOParser implements JsonParser<BoxItemTO> {

	@Override
	public String getDataType() {
		return Clz.BoxItemTO.name();
	}

	@Override
	public BoxItemTO parseObject(JSONObject o) throws ParserException {
		BoxItemTO t = new BoxItemTO();
		t.clz = Clz.BoxItemTO;
		t.dataType = DataType.Item;
		t.resultCode = (short) o.optInt("resultCode", -1);
		t.resultMsg = o.optString("resultMsg", "");
		t.content = o.optString("content", "");
		return t;
	}

}
