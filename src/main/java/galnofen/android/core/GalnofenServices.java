/*
 * Holds the one message handler registry that is created with Galnofen and handed to each plugin
 * at load.
 */
package galnofen.android.core;

import galnofen.android.core.messages.MessageHandlerRegistry;

public class GalnofenServices {

	private final MessageHandlerRegistry messageHandlerRegistry = new MessageHandlerRegistry();

	public MessageHandlerRegistry getMessageHandlerRegistry() {
		return messageHandlerRegistry;
	}
}
