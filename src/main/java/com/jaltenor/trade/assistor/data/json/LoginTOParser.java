/*
 * Builds a LoginTO from a login response, turning missing text fields into empty strings.
 */
package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.to.LoginTO;

import org.json.JSONObject;

public class LoginTOParser implements JsonParser<LoginTO> {

	@Override
	public String getDataType() {
		return Clz.LoginTO.name();
	}

	@Override
	public LoginTO parseObject(JSONObject o) throws ParserException {
		LoginTO t = new LoginTO();
		// dataType is not set here, unlike most parsers in this package.
		t.clz = Clz.LoginTO;
		t.resultCode = (short) o.optInt("resultCode", -1);
		t.token = o.optString("token", "");
		t.username = o.optString("username", "");
		t.nickname = o.optString("nickname", "");
		// userId comes from the id key and is 0 when absent, while resultCode falls back to -1.
		t.userId = o.optInt("id", 0);
		t.phoneNum = o.optString("phoneNum", "");
		t.resultMsg = o.optString("resultMsg", "");
		return t;
	}

}
