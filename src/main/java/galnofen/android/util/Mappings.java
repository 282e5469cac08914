/*
 * Looks up values by key in an optional JSON object, giving null when the object is null or the
 * key is absent.
 */
package galnofen.android.util;

import org.json.JSONObject;

public class Mappings {

	private final JSONObject mappings;

	public Mappings(JSONObject mappings) {
		this.mappings = mappings;
	}

	public String map(String key) {
		return mappings == null ? null : mappings.optString(key, null);
	}
}
