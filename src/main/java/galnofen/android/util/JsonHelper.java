/*
 * traverse walks nested keys, turning any missing or non-object step into null, and wraps the end
 * value in Value for typed reads with defaults. fromBundle copies Bundle extras into a JSONObject.
 */
package galnofen.android.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	private static final Logger log = new Logger(JsonHelper.class);

	public static Value traverse(JSONObject json, String... keys) {
		Object value = json;
		for (String key : keys) {
			// E.g. traverse({"a":{"b":1}}, "a", "b") gives 1, but adding "c" gives null because 1
			// is not an object.
			value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
		}
		return new Value(value);
	}

	public static JSONObject fromBundle(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (bundle == null) {
			return json;
		}
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			try {
				// Put first, so a string that fails to parse as JSON keeps its plain value.
				json.put(key, JSONObject.wrap(value));
				// Only strings starting with { are parsed, so {"t":1} becomes an object but [1]
				// stays a string.
				if (value instanceof String && ((String) value).startsWith("{")) {
					json.put(key, new JSONObject((String) value));
				}
			} catch (JSONException e) {
				log.w("Extra %s kept as it is", key, e);
			}
		}
		return json;
	}

	public static class Value {

		private final Object value;

		Value(Object value) {
			this.value = value;
		}

		public String asString(String defaultValue) {
			// JSON null counts as absent, the same as a missing key.
			return value == null || value == JSONObject.NULL ? defaultValue : value.toString();
		}

		public JSONObject asJSONObject(JSONObject defaultValue) {
			return value instanceof JSONObject ? (JSONObject) value : defaultValue;
		}
	}
}
