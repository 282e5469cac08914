/*
 * Maps a section name to its handler in a ConcurrentHashMap; registering a name again replaces the
 * old handler, and a null name or handler throws.
 */
package galnofen.android.core.messages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageHandlerRegistry {

	private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<String, MessageHandler>();

	public void registerMessageHandler(String name, MessageHandler handler) {
		handlers.put(name, handler);
	}

	public MessageHandler getMessageHandler(String name) {
		return handlers.get(name);
	}
}
