/*
 * Keeps the application context rather than the given one, so plugins hold no Activity, and
 * reports whether an active network is connected.
 */
package galnofen.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GalnofenContext {

	private final Context context;

	public GalnofenContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public boolean isOnline() {
		// With no active network, getActiveNetworkInfo gives null, which counts as offline.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
