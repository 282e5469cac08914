// Stand-in for the NativeX SDK.
package com.nativex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferralReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("NativeX", "install referrer " + intent.getStringExtra("referrer"));
	}
}
