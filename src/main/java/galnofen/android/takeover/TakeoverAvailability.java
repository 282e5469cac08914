/*
 * Immutable pair of an availability code, which tests expect to be 1 when available, and whether
 * the built-in view is used.
 */
package galnofen.android.takeover;

public class TakeoverAvailability {

	private final int isAvailable;
	private final boolean useBuiltInView;

	public TakeoverAvailability(int isAvailable, boolean useBuiltInView) {
		this.isAvailable = isAvailable;
		this.useBuiltInView = useBuiltInView;
	}

	public int getIsAvailable() {
		return isAvailable;
	}

	public boolean isUseBuiltInView() {
		return useBuiltInView;
	}
}
