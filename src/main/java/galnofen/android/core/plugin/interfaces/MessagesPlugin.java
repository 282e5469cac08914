/*
 * A plugin capability: one no-argument check for messages.
 */
package galnofen.android.core.plugin.interfaces;

public interface MessagesPlugin {
	void checkMessages();
}
