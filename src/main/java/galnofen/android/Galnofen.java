/*
 * Builds the process-wide instance: init reads the galnofen.json asset as one string and parses
 * it. PluginManager then loads and initialises one plugin per top-level key. The instance is
 * published only after that succeeds, so a failed init leaves isReady and getInstance as they
 * were. Activity resume and destroy are passed to every loaded plugin that implements
 * ActivityLifecycleCallback, in the order getPlugins gives. The shared GalnofenServices gives all
 * plugins one message handler registry.
 */
package galnofen.android;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.util.Scanner;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Galnofen {

	private static Galnofen instance;

	private final PluginManager pluginManager = new PluginManager();
	private final GalnofenServices galnofenServices = new GalnofenServices();

	public static void init(Context context) throws GalnofenException {
		Galnofen galnofen = new Galnofen();
		try (Scanner scanner = new Scanner(context.getAssets().open("galnofen.json"), "UTF-8")) {
			// The \A delimiter matches only at input start, so next() returns the whole file as
			// one token; an empty file makes next() throw NoSuchElementException, which this catch
			// does not cover.
			JSONObject config = new JSONObject(scanner.useDelimiter("\\A").next());
			galnofen.pluginManager.load(config, new GalnofenContext(context), galnofen.galnofenServices);
		} catch (IOException | JSONException e) {
			throw new GalnofenException(e);
		}
		// Assigned last, so a load that throws never publishes a half-built instance.
		instance = galnofen;
	}

	public static boolean isReady() {
		return instance != null;
	}

	public static Galnofen getInstance() {
		return instance;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public GalnofenServices getGalnofenServices() {
		return galnofenServices;
	}

	public void onResume(Activity activity) {
		for (BasePlugin plugin : pluginManager.getPlugins()) {
			if (plugin instanceof ActivityLifecycleCallback) {
				((ActivityLifecycleCallback) plugin).onResume(activity);
			}
		}
	}

	public void onDestroy(Activity activity) {
		for (BasePlugin plugin : pluginManager.getPlugins()) {
			if (plugin instanceof ActivityLifecycleCallback) {
				((ActivityLifecycleCallback) plugin).onDestroy(activity);
			}
		}
	}
}
