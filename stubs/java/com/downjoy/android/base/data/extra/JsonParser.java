// Stands in for the downjoy base library's JSON parser interface (outside code, not shipped with the project).
package com.downjoy.android.base.data.extra;

import com.downjoy.android.base.exception.ParserException;

import org.json.JSONObject;

public interface JsonParser<T> {

	/** The Clz name of the answers this parser reads. */
	String getDataType();

	T parseObject(JSONObject o) throws ParserException;
}
