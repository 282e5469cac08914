/*
 * Forwards every broadcast it receives to IconService.startService, which takes a partial wake
 * lock and starts the service with the same intent, then sets the broadcast result to OK.
 */
package galnofen.android.pushnotification.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galnofen.android.util.Logger;

/**
 * Handle broadcast intents
 */
public class IconBroadcastReceiver extends android.content.BroadcastReceiver {

    private static boolean mReceiverSet = false;

    private static final Logger log = new Logger(IconBroadcastReceiver.class);

	@Override
	public final void onReceive(Context context, Intent intent) {
	    // Hand the intent over to the service
	    Log.d("Galnofen", "Intent Received " + intent.toString());
        IconService.startService(context, intent);
        // The OK result is set after the service start is requested, with no data or extras.
        setResult(Activity.RESULT_OK, null, null);

	}
}
