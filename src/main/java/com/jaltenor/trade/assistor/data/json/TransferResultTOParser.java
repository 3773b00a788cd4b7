package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.TransferResultTO;

import org.json.JSONObject;

public class TransferResultTOParser implements JsonParser<TransferResultTO> {
	@Override
	public String getDataType() {
		return Clz.TransferResultTO.name();
	}

	@Override
	public TransferResultTO parseObject(JSONObject o) throws ParserException {
		TransferResultTO t = new TransferResultTO();
		t.dataType = DataType.Item;
		t.clz = Clz.TransferResultTO;
		t.resultCode = (short) o.optInt("resultCode", -1);
		t.resultMsg = o.optString("resultMsg", "");
		return t;
	}

}
