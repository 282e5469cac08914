/*
 * Bundles one takeover request: a feature, a param such as a placement name, the event, the
 * callback and a fresh response. Only the feature can change after construction, so a provider's
 * setDefaultValues can fill it in when callers pass null.
 */
package galnofen.android.takeover.impl;

import galnofen.android.takeover.TakeoverCallback;
import galnofen.android.takeover.TakeoverEvent;
import galnofen.android.takeover.TakeoverResponse;

public class TakeoverRequest {

	private String feature;
	private final String param;
	private final TakeoverEvent takeoverEvent;
	private final TakeoverCallback callback;
	/**
	 * A new response per request, so one request's showBuiltInView choice never carries over to
	 * another.
	 */
	private final TakeoverResponse takeoverResponse = new TakeoverResponse();

	public TakeoverRequest(String feature, String param, TakeoverEvent takeoverEvent, TakeoverCallback callback) {
		this.feature = feature;
		this.param = param;
		this.takeoverEvent = takeoverEvent;
		this.callback = callback;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getParam() {
		return param;
	}

	public TakeoverEvent getTakeoverEvent() {
		return takeoverEvent;
	}

	public TakeoverCallback getCallback() {
		return callback;
	}

	public TakeoverResponse getTakeoverResponse() {
		return takeoverResponse;
	}
}
