/*
 * Receives a named app event, its string parameters (callers may pass null) and the activity.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

public interface AppEventCallback {
	void onEvent(String key, Map<String, String> params, Activity activity);
}
