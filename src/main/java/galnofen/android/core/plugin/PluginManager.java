/*
 * Creates one plugin per top-level config key by reflection and injects its section, context and
 * services. Only after every key has loaded does it call init on the plugins that implement the
 * Plugin interface, so each plugin can rely on its fields when init runs. Plugins are kept by key
 * in insertion order. A failure on any key aborts the whole load with a GalnofenException.
 */
package galnofen.android.core.plugin;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import galnofen.android.GalnofenException;
import galnofen.android.core.GalnofenContext;
import galnofen.android.core.GalnofenServices;
import galnofen.android.core.plugin.interfaces.Plugin;
import galnofen.android.util.Logger;

import org.json.JSONObject;

public class PluginManager {

	private static final Logger log = new Logger(PluginManager.class);

	private final Map<String, BasePlugin> plugins = new LinkedHashMap<String, BasePlugin>();

	public void load(JSONObject config, GalnofenContext galnofenContext, GalnofenServices galnofenServices) throws GalnofenException {
		Iterator<String> names = config.keys();
		while (names.hasNext()) {
			String name = names.next();
			try {
				// E.g. key googlepush becomes galnofen.android.plugins.GooglepushPlugin; an empty
				// key throws from charAt, and the catch wraps that.
				String className = "galnofen.android.plugins." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Plugin";
				// The class needs a public no-arg constructor and must extend BasePlugin;
				// otherwise newInstance or the cast throws.
				BasePlugin plugin = (BasePlugin) Class.forName(className).newInstance();
				// getJSONObject throws when the key's value is not an object.
				plugin.envars = config.getJSONObject(name);
				plugin.galnofenContext = galnofenContext;
				plugin.galnofenServices = galnofenServices;
				plugins.put(name, plugin);
				log.d("Plugin %s loaded", className);
			} catch (Exception e) {
				throw new GalnofenException(e);
			}
		}
		for (BasePlugin plugin : plugins.values()) {
			if (plugin instanceof Plugin) {
				((Plugin) plugin).init();
			}
		}
	}

	/**
	 * Unlike a plain map lookup, an unknown name throws instead of giving null.
	 */
	public BasePlugin getPlugin(String name) throws GalnofenException {
		BasePlugin plugin = plugins.get(name);
		if (plugin == null) {
			throw new GalnofenException("Plugin " + name + " is not loaded");
		}
		return plugin;
	}

	public Collection<BasePlugin> getPlugins() {
		return plugins.values();
	}
}
