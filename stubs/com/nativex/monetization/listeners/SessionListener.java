// Stand-in for the NativeX SDK.
package com.nativex.monetization.listeners;

public interface SessionListener {
	void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String message);
}
