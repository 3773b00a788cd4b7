package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.MemberTO;

import org.json.JSONObject;

public class MemberTOParser implements JsonParser<MemberTO> {
	@Override
	public String getDataType() {
		return Clz.MemberTO.name();
	}

	@Override
	public MemberTO parseObject(JSONObject o) throws ParserException {
		MemberTO t = new MemberTO();
		t.dataType = DataType.Item;
		t.clz = Clz.MemberTO;
		t.realname = o.optString("realname", "");
		t.nickname = o.optString("nickname", "");
		t.qq = o.optString("qq", "");
		t.phoneNum = o.optString("phoneNum", "");
		t.email = o.optString("email", "");
		t.id = o.optInt("id", -1);
		t.authIDCardStatus = o.optString("authIDCardStatus", "");
		t.address = o.optString("address", "");
		return t;
	}

}
