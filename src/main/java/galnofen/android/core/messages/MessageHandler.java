/*
 * Gets one routed message section, which is null when that section is not a JSON object.
 */
package galnofen.android.core.messages;

import org.json.JSONObject;

public interface MessageHandler {
	void handleMessage(JSONObject message);
}
