/*
 * Checked error for Galnofen setup, carrying a message or a cause.
 */
package galnofen.android;

public class GalnofenException extends Exception {

	public GalnofenException(String message) {
		super(message);
	}

	public GalnofenException(Throwable cause) {
		super(cause);
	}
}
