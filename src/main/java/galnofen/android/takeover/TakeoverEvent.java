/*
 * Carries the activity a takeover is for and gathers the exceptions met along the way;
 * getExceptions returns the live list, so later additions show through it.
 */
package galnofen.android.takeover;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.takeover.exception.TakeoverException;

public class TakeoverEvent {

	private final Activity activity;
	private final List<TakeoverException> exceptions = new ArrayList<TakeoverException>();

	public TakeoverEvent(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void addException(TakeoverException exception) {
		exceptions.add(exception);
	}

	public List<TakeoverException> getExceptions() {
		return exceptions;
	}
}
