/*
 * Contract for takeover providers: fill defaults into a request and return it, report availability
 * as a flag or as a detailed result, and load the takeover.
 */
package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;

public interface TakeoverPlugin {
	TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest);

	boolean isAvailable(TakeoverRequest takeoverRequest);

	TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest);

	void loadTakeover(TakeoverRequest takeoverRequest);
}
