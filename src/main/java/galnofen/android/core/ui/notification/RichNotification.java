/*
 * Builds exactly like SimpleNotification; StyledNotification extends it to add big-text styling.
 */
package galnofen.android.core.ui.notification;

import android.app.PendingIntent;

import org.json.JSONObject;

public class RichNotification extends SimpleNotification {

	public RichNotification(JSONObject pmi, PendingIntent pendingIntent, int icon) {
		super(pmi, pendingIntent, icon);
	}
}
