/*
 * Turns a push payload's title and message into a notification that cancels itself on tap and
 * fires the given PendingIntent.
 */
package galnofen.android.core.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.json.JSONObject;

public class SimpleNotification {

	/**
	 * Protected so subclasses can read more payload fields when they style the notification.
	 */
	protected final JSONObject pmi;
	private final PendingIntent pendingIntent;
	private final int icon;

	public SimpleNotification(JSONObject pmi, PendingIntent pendingIntent, int icon) {
		this.pmi = pmi;
		this.pendingIntent = pendingIntent;
		this.icon = icon;
	}

	protected Notification.Builder build(Context context) {
		// A missing title or message key gives empty text, because optString falls back to an
		// empty string.
		return new Notification.Builder(context).setSmallIcon(icon).setContentIntent(pendingIntent).setAutoCancel(true)
				.setContentTitle(pmi.optString("title")).setContentText(pmi.optString("message"));
	}

	/**
	 * Always posts with id 0, so each new notification replaces the one still shown.
	 */
	public void show(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, build(context).build());
	}
}
