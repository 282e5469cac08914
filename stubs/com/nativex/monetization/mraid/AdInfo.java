// Stand-in for the NativeX SDK.
package com.nativex.monetization.mraid;

public class AdInfo {
}
