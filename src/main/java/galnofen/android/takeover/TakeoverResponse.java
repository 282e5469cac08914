/*
 * A one-way flag that a load callback sets to ask for the built-in view.
 */
package galnofen.android.takeover;

public class TakeoverResponse {

	private boolean showBuiltInView = false;

	public void showBuiltInView() {
		showBuiltInView = true;
	}

	public boolean isShowBuiltInView() {
		return showBuiltInView;
	}
}
