package com.ei.webservice.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebServiceUtils {

	private WebServiceUtils() {
	}

	/** Keeps the parameter for the JSON body; a second value under the same name replaces the first. */
	public static void addJSONParameter(final Map<String, Object> parameters, final String name, final Object value) {
		parameters.put(name, value);
	}

	/**
	 * The JSON body of the parameters: an object of all of them, except a lone parameter, which
	 * is sent as its bare value unless encapsulateSingleParameter asks for the object.
	 */
	public static String getJsonParameters(final Map<String, Object> parameters, final boolean encapsulateSingleParameter) throws JSONException {
		if (parameters.size() == 1 && !encapsulateSingleParameter) {
			final Object value = JSONObject.wrap(parameters.values().iterator().next());
			return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value != null ? value : JSONObject.NULL);
		}
		final JSONObject body = new JSONObject();
		for (final Map.Entry<String, Object> parameter : parameters.entrySet()) {
			body.put(parameter.getKey(), JSONObject.wrap(parameter.getValue()));
		}
		return body.toString();
	}
}
