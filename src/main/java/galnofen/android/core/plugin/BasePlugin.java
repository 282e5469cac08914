/*
 * Holds what PluginManager sets on each plugin before any init runs: its config section as envars,
 * the shared context and the services. A plugin counts as enabled unless its section sets enabled
 * to false.
 */
package galnofen.android.core.plugin;

import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;

import org.json.JSONObject;

public class BasePlugin {

	JSONObject envars;
	GalnofenContext galnofenContext;
	GalnofenServices galnofenServices;

	public JSONObject getEnvars() {
		return envars;
	}

	public GalnofenContext getGalnofenContext() {
		return galnofenContext;
	}

	public GalnofenServices getGalnofenServices() {
		return galnofenServices;
	}

	public boolean isEnabled() {
		return envars.optBoolean("enabled", true);
	}
}
