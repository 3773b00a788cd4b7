/*
 * Reads member profile fields from JSON into a MemberInfoTO tagged as a single item.
 */
package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.MemberInfoTO;

import org.json.JSONObject;

public class MemberInfoTOParser implements JsonParser<MemberInfoTO> {
	@Override
	public String getDataType() {
		return Clz.MemberInfoTO.name();
	}

	@Override
	public MemberInfoTO parseObject(JSONObject o) throws ParserException {
		MemberInfoTO t = new MemberInfoTO();
		t.dataType=DataType.Item;
		t.clz = Clz.MemberInfoTO;
		t.resultCode = (short) o.optInt("resultCode", -1);
		t.token = o.optString("token", "");
		// availBalance stays a string and is empty when absent, so callers must parse it before
		// doing arithmetic.
		t.availBalance = o.optString("availBalance", "");
		t.username = o.optString("username", "");
		t.realname = o.optString("realname", "");
		t.phoneNum = o.optString("phoneNum", "");
		// Flags for an identity card number and a pay password are booleans that default to false.
		t.hasIdCardNo = o.optBoolean("hasIdCardNo",false);
		t.hasPayPwd = o.optBoolean("hasPayPwd",false);
		// A missing id gives -1, not the 0 that LoginTOParser uses for the same key.
		t.id=o.optInt("id", -1);
		return t;
	}

}
