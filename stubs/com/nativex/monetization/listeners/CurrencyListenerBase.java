// Stand-in for the NativeX SDK.
package com.nativex.monetization.listeners;

public interface CurrencyListenerBase {
}
