/*
 * Implemented by plugins that Galnofen tells about activity resume and destroy.
 */
package galnofen.android.core.plugin.callbacks;

import android.app.Activity;

public interface ActivityLifecycleCallback {
	void onResume(Activity activity);

	void onDestroy(Activity activity);
}
