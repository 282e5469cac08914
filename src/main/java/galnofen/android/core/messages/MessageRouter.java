/*
 * Dispatches each key under a message's top-level galnofen object to the handler registered for
 * that key, logging and dropping keys that have no handler.
 */
package galnofen.android.core.messages;

import java.util.Iterator;

import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONObject;

public class MessageRouter {

	private static final Logger log = new Logger(MessageRouter.class);

	public static void routeMessage(JSONObject message, MessageHandlerRegistry registry) {
		// A missing or non-object galnofen entry gives an empty object, so nothing is routed.
		JSONObject sections = JsonHelper.traverse(message, "galnofen").asJSONObject(new JSONObject());
		Iterator<String> names = sections.keys();
		while (names.hasNext()) {
			String name = names.next();
			MessageHandler handler = registry.getMessageHandler(name);
			if (handler == null) {
				log.w("No handler for message %s, dropped", name);
			} else {
				// E.g. {"galnofen":{"product":{...}}} hands the inner product object to the
				// handler named product.
				handler.handleMessage(sections.optJSONObject(name));
			}
		}
	}
}
