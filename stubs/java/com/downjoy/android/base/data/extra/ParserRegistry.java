// Stands in for the downjoy base library's parser lookup (outside code): answers name their type in "clz".
package com.downjoy.android.base.data.extra;

import com.downjoy.android.base.exception.ParserException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParserRegistry {

	private static final Map<String, JsonParser<?>> PARSERS = new HashMap<String, JsonParser<?>>();

	public static synchronized void register(JsonParser<?> p) {
		PARSERS.put(p.getDataType(), p);
	}

	/** The parser registered for the answer's clz reads it; without one the answer itself is the data. */
	public static Object parse(JSONObject answer) throws ParserException {
		JsonParser<?> p;
		synchronized (ParserRegistry.class) {
			p = PARSERS.get(answer.optString("clz", ""));
		}
		return p == null ? answer : p.parseObject(answer);
	}
}
