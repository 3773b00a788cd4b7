/*
 * Converts an order JSON object into an OrderTO, including a nested orderStatus object that
 * parseStatusTO turns into an OrderState.
 */
package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.OrderState;
import com.jaltenor.trade.assistor.data.to.OrderTO;

import org.json.JSONObject;

public class OrderTOParser implements JsonParser<OrderTO> {

	@Override
	public String getDataType() {
		return Clz.OrderTO.name();
	}

	@Override
	public OrderTO parseObject(JSONObject o) throws ParserException {
		OrderTO to = new OrderTO();
		to.clz = Clz.OrderTO;
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.token = o.optString("token", "");
		// orderId is numeric, while orderNo is a separate text field.
		to.orderId = o.optInt("orderId", -1);
		// Prices are ints with -1 for absent, so a zero price stays distinct from a missing one.
		to.itemPrice = o.optInt("itemPrice", -1);
		to.couponPrice = o.optInt("couponPrice", -1);
		to.orderNo = o.optString("orderNo", "");
		to.orderType = o.optString("orderType", "");
		to.itemId = o.optString("itemId", "");
		to.itemTitle = o.optString("itemTitle", "");
		to.gameIcon = o.optString("gameIcon", "");
		to.createdDate = o.optString("createdDate", "");
		to.differenceDesc = o.optString("differenceDesc", "");
		to.arbitrateDesc = o.optString("arbitrateDesc", "");
		to.arbitrateResult = o.optString("arbitrateResult", "");
		to.notice = o.optString("notice", "");
		// canArbitrate is false when absent.
		to.canArbitrate = o.optBoolean("canArbitrate", false);
		// orderStatus is filled only when the nested object exists; otherwise the field keeps
		// OrderTO's default.
		JSONObject orderStatus = o.optJSONObject("orderStatus");
		if (orderStatus != null) {
			to.orderStatus = parseStatusTO(orderStatus);
		}
		return to;
	}

	private OrderState parseStatusTO(JSONObject j) {
		OrderState state = new OrderState();
		state.dataType = DataType.Item;
		state.description = j.optString("description", "");
		// The status id is read as a string and defaults to empty, alongside its description text.
		state.id = j.optString("id", "");
		return state;
	}
}
