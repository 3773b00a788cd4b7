/*
 * Parses a form description: a ModelView array of field specs, each with an optional values array
 * of id and name pairs. parseObject walks the outer array, parseModelViewListTO builds each field,
 * and parseValuesTO builds each choice. Both lists are always created, so callers get empty lists
 * rather than null.
 */
package com.jaltenor.trade.assistor.data.json;

import com.downjoy.android.base.data.extra.JsonParser;
import com.downjoy.android.base.exception.ParserException;
import com.jaltenor.trade.assistor.data.Clz;
import com.jaltenor.trade.assistor.data.DataType;
import com.jaltenor.trade.assistor.data.to.ModelViewItemTo;
import com.jaltenor.trade.assistor.data.to.ModelViewSpinnerValues;
import com.jaltenor.trade.assistor.data.to.ModelViewTO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelViewTOParser implements JsonParser<ModelViewTO> {

	@Override
	public String getDataType() {
		return Clz.ModelViewTO.name();
	}

	@Override
	public ModelViewTO parseObject(JSONObject o) throws ParserException {
		ModelViewTO to = new ModelViewTO();
		to.clz = Clz.ModelViewTO;
		to.token = o.optString("token", "");
		to.resultCode = (short) o.optInt("resultCode", -1);
		to.dataType = DataType.Dir;
		to.modelViewListTo = new ArrayList<ModelViewItemTo>();
		// The key starts with a capital M, so a lowercase modelView entry would be ignored.
		final JSONArray jsonArray = o.optJSONArray("ModelView");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					to.modelViewListTo.add(parseModelViewListTO(j));
				}
			}
		}
		return to;
	}

	private ModelViewItemTo parseModelViewListTO(JSONObject o) {
		ModelViewItemTo to = new ModelViewItemTo();
		to.dataType = DataType.Item;
		to.view = o.optString("view", "");
		to.name = o.optString("name", "");
		to.title = o.optString("title", "");
		// maxLength and regex are kept as text; nothing here converts the length or compiles the
		// pattern.
		to.maxLength = o.optString("maxLength", "");
		to.value = o.optString("value", "");
		to.regex = o.optString("regex", "");
		to.regexError = o.optString("regexError", "");
		to.notice = o.optString("notice", "");
		// A field is optional unless the JSON sets required to true.
		to.required = o.optBoolean("required", false);
		to.values = new ArrayList<ModelViewSpinnerValues> ();
		
		final JSONArray jsonArray = o.optJSONArray("values");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Non-object entries in values are dropped, as in the outer loop.
				JSONObject j = jsonArray.optJSONObject(i);
				if (j != null) {
					to.values.add(parseValuesTO(j));
				}
			}
		}
		return to;
	}

	private ModelViewSpinnerValues parseValuesTO(JSONObject j) {
		ModelViewSpinnerValues spinnerValues = new ModelViewSpinnerValues();
		spinnerValues.dataType = DataType.Item;
		spinnerValues.name = j.optString("name", "");
		// Choice ids are read as strings and default to empty.
		spinnerValues.id = j.optString("id", "");
		return spinnerValues;
	}
}
