/*
 * Adds a big-text style on top of the base title, text, icon and tap intent, so the full message
 * shows when the notification is expanded.
 */
package galnofen.android.core.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import org.json.JSONObject;

public class StyledNotification extends RichNotification {

	public StyledNotification(JSONObject pmi, PendingIntent pendingIntent, int icon) {
		super(pmi, pendingIntent, icon);
	}

	@Override
	protected Notification.Builder build(Context context) {
		return super.build(context).setStyle(new Notification.BigTextStyle().bigText(pmi.optString("message")));
	}
}
