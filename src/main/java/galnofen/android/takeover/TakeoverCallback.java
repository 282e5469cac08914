/*
 * Receives a takeover's load, with a response it may mark to show the built-in view, its failure
 * and its dismissal.
 */
package galnofen.android.takeover;

import galnofen.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {
	void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response);

	void onTakeoverFail(TakeoverEvent event, TakeoverException exception);

	void onTakeoverDismiss(TakeoverEvent event);
}
