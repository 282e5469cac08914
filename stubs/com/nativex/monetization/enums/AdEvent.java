// Stand-in for the NativeX SDK.
package com.nativex.monetization.enums;

public enum AdEvent {
	FETCHED, ALREADY_FETCHED, DISPLAYED, DISMISSED, NO_AD, ERROR
}
