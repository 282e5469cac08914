/*
 * C2DM push plugin. Its init asks IconService to register with the configured senderId. The
 * registration callbacks save or remove the id in the private galnofen.googlepush preferences, and
 * failures are only logged. Push payloads go through MessageRouter to the shared handler registry.
 * On each resume it reads the galnofen+push extra and takes the matching intent out of
 * pendingPushIntents before routing it.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import galnofen.android.core.messages.MessageRouter;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.pushnotification.google.IconService;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONObject;

/**
 * Google push (C2DM) plugin.
 */
@Plugin(preload = true, version = "1.0")
public class GooglepushPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback {

	private static final Logger log = new Logger(GooglepushPlugin.class);

	@Override
	public void init() {
		log.d("Asking C2DM for a registration id");
		// optString gives an empty sender id when senderId is absent.
		IconService.register(getGalnofenContext().getContext(), getEnvars().optString("senderId"));
	}

	private SharedPreferences getPreferences() {
		return getGalnofenContext().getContext().getSharedPreferences("galnofen.googlepush", Context.MODE_PRIVATE);
	}

	/**
	 * commit writes the id synchronously before returning.
	 */
	public void onRegister(String registrationId) {
		getPreferences().edit().putString("registration_id", registrationId).commit();
	}

	/**
	 * The argument is ignored; any unregister clears the stored id.
	 */
	public void onUnregister(String unregistered) {
		getPreferences().edit().remove("registration_id").commit();
	}

	public void onRegisterError(String error) {
		log.w("C2DM registration failed, to be retried: %s", error);
	}

	public void onUnRecoverableError(String error) {
		log.e("C2DM registration failed: %s", error);
	}

	public void handlePmi(JSONObject data) {
		MessageRouter.routeMessage(data, getGalnofenServices().getMessageHandlerRegistry());
	}

	// Handles the push whose notification opened the app.
	@Override
	public void onResume(Activity activity) {
		String uuid = activity.getIntent().getStringExtra("galnofen+push");
		// A launch without the extra skips the lookup; because the entry is removed, a second
		// resume with the same intent routes nothing.
		Intent push = uuid == null ? null : IconService.pendingPushIntents.remove(uuid);
		if (push != null) {
			// fromBundle parses extras that look like JSON objects, so the galnofen extra arrives
			// as an object MessageRouter can walk.
			handlePmi(JsonHelper.fromBundle(push.getExtras()));
		}
	}

	@Override
	public void onDestroy(Activity activity) {
	}
}
