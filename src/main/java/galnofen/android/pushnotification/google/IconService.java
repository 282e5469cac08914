/*
 * An IntentService that handles cloud-messaging registration results and incoming push messages.
 * The static startService redirects an intent to this service and acquires a shared partial wake
 * lock, and onHandleIntent dispatches by action and releases the lock in finally. Registration
 * outcomes go to the "googlepush" plugin when the framework is ready. A message is handed to the
 * plugin while the app is in the foreground, or else shown as a notification whose click intent
 * carries a UUID that keys the original intent in pendingPushIntents. isRegistering blocks repeat
 * register calls until a response arrives.
 */
package galnofen.android.pushnotification.google;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;
import galnofen.android.core.ui.notification.RichNotification;
import galnofen.android.core.ui.notification.SimpleNotification;
import galnofen.android.core.ui.notification.StyledNotification;
import galnofen.android.plugins.GooglepushPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;
import galnofen.android.util.ProcessUtil;
import galnofen.android.util.UUIDGenerator;

import org.json.JSONObject;

/**
 * Handles GCM broadcast intents
 */
public class IconService extends IntentService {

	public static final String WAKELOCK_KEY = "galnofen-gcm";

	private static Logger log = new Logger(IconService.class);
	
	/**
	 * Created lazily once and shared by all calls; every access goes through the class lock. Each
	 * startService acquires it once and each handled intent releases it once.
	 */
	private static PowerManager.WakeLock sWakeLock;
	
	/**
	 * Set when a register request is sent and cleared when an error or registration id arrives;
	 * while it is true, register does nothing.
	 */
	private static AtomicBoolean isRegistering = new AtomicBoolean(false);
	
	private static final String STRING_MANIFEST_PUSH_ICON  ="galnofen.android.pushnotification.icon";
	
	/**
	 * The system creates the service through this public no-argument constructor; the worker
	 * thread is named GalnofenGCM.
	 */
	public IconService()
	{
		this("GalnofenGCM", null);
	}
	protected IconService(String name) {
		this(name, null);
	}

	protected IconService(String name, String[] senderIds) {
		super(name);
	}

	protected IconService(String... senderIds) {
		this("GalnofenGCM",null);
	}

	public static void startService(Context ctx, Intent intent) {
		synchronized (IconService.class) {
			// The lock is created on the first call only; later calls reuse it.
			if (sWakeLock == null) {
				log.d("Acquiring Partial Wakelock");
				PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
			}
		}
		// Points the incoming intent at this service so that its original action and extras reach
		// onHandleIntent.
		intent.setClassName(ctx, IconService.class.getCanonicalName());
		// Acquired before the service starts so the device stays awake until onHandleIntent's
		// finally releases it.
		acquireWakelock();
		ctx.startService(intent);

	}

	public static void register(Context context, String senderIds) {
		if (isRegistering.get() == false) {
		    // The request goes to the Google services framework package; "app" carries a
		    // PendingIntent that identifies this app, and "sender" carries the sender id string.
		    Intent intent= new Intent("com.google.android.c2dm.intent.REGISTER");
		    intent.setPackage("com.google.android.gsf");
		    intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		    intent.putExtra("sender", senderIds);
		    context.startService(intent);
		    isRegistering.set(true);
		}

	}

	public static void acquireWakelock() {
		synchronized (IconService.class) {
			if (sWakeLock != null) {
				sWakeLock.acquire();
			}
		}
	}

	public static void releaseWakelock() {
		synchronized (IconService.class) {
			// If there is no lock or it is not held, nothing is released and an error is logged
			// instead.
			if (sWakeLock != null && sWakeLock.isHeld()) {
				log.d("Release Wakelock");
				try {
					// Release failures are swallowed, so the finally in onHandleIntent never
					// throws from here.
					sWakeLock.release();
				} catch (Throwable t) {
					log.d(t);
				}
			}
			else {
				log.e("Wakelock reference is null");
			}
		}
	}


	/**
	 * Handles Registration based on results
	 * @param ctx
	 * @param intent
	 */
	private void handleRegistration(final Context ctx, Intent intent) {

		
		// These extras are checked independently, so one intent can trigger several plugin
		// callbacks.
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");
		try {
			
			if (error != null) {
				isRegistering.set(false);
				// SERVICE_NOT_AVAILABLE goes to onRegisterError; any other error goes through
				// handleError to onUnRecoverableError.
				if (error.equals("SERVICE_NOT_AVAILABLE"))
				{
					// Plugin calls happen only when the framework is ready; otherwise the result
					// is dropped.
					if (Galnofen.isReady() &&  Galnofen.getInstance() != null) {
						GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance().getPluginManager().getPlugin("googlepush");
						plugin.onRegisterError(error);
					}
				}else {
					handleError(ctx, intent);
				}

			}
			if (registrationId != null) {
				isRegistering.set(false);
				log.d("Saving Registration Id");
				if (Galnofen.isReady() &&  Galnofen.getInstance() != null) {
					GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance().getPluginManager().getPlugin("googlepush");
					plugin.onRegister(registrationId);
				}
			}
			// Unregistering does not clear isRegistering.
			if (unregistered != null) {
				log.d("Removing Registration Id");
				if (Galnofen.isReady() &&  Galnofen.getInstance() != null) {
					GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance().getPluginManager().getPlugin("googlepush");
					plugin.onUnregister(unregistered);
				}
			}
		} catch (GalnofenException e) {
			log.e(e);
		}
	}

	/**
	 * Handle GCM Error
	 * @param ctx
	 * @param intent
	 * @throws GalnofenException
	 */
	protected void handleError(final Context ctx, Intent intent) throws GalnofenException {
		final String error = intent.getStringExtra("error");
		if (Galnofen.isReady() &&  Galnofen.getInstance() != null) {
			GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance().getPluginManager().getPlugin("googlepush");
			plugin.onUnRecoverableError(error);
		}
	}
	
	/**
	 * Handle Payload of intent. A Notification intent is generated
	 * if a notification is available.
	 * @param ctx
	 * @param intent
	 */
	protected void handleMessage(final Context ctx, Intent intent) {
		
		// All intent extras are turned into one JSON object for the payload checks below.
		JSONObject data = JsonHelper.fromBundle(intent.getExtras());
		this.handlePmiMessage(ctx, data, intent);
		log.d("Gcm got Message %s", data );
		
	}
	
	public static final ConcurrentHashMap<String, Intent> pendingPushIntents = new ConcurrentHashMap<String, Intent>();
	
	protected void handlePmiMessage(final Context ctx, JSONObject data, Intent originalIntent) {
		// Takes the payload under galnofen → notification, defaulting to an empty object when it
		// is absent.
		JSONObject pmi = JsonHelper.traverse(data, "galnofen", "notification")
				.asJSONObject(new JSONObject());

		String link = JsonHelper.traverse(pmi, "link").asString(null);

		boolean createNotification = true;
		
		if (Galnofen.isReady())
		{
			try {
				GooglepushPlugin plugin = (GooglepushPlugin) Galnofen.getInstance().getPluginManager().getPlugin("googlepush");
				if (plugin != null) {
					// If the app is in the foreground and the payload is non-empty, the plugin
					// handles it and no notification is created. If the framework is not ready or
					// the plugin is missing, the notification path runs instead.
					if (ProcessUtil.isCurrentProcessInForeground(ctx) && 
						pmi != null && pmi.length() != 0) 
					{
						plugin.handlePmi(data);
						createNotification = false;
					}
				}
			} catch (GalnofenException e) {
				log.e(e);
			}
		}
		
		// An empty payload produces neither plugin handling nor a notification.
		if (pmi != null && pmi.length() > 0 && createNotification)
		{

			// The app icon is the default; a manifest meta-data integer under the push-icon key
			// replaces it.
			int smIcon = getApplication().getApplicationInfo().icon;
			//Lets read the icon from manifest file if provided by user
			ApplicationInfo ai;
			try {
				ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (ai.metaData.containsKey(STRING_MANIFEST_PUSH_ICON)) {
					smIcon = ai.metaData.getInt(STRING_MANIFEST_PUSH_ICON);
				}
			} catch (Exception e) {
				// Any lookup failure, including missing meta-data, keeps the app icon.
				log.i("Cannot not config from AndroidManifest.xml ",e);
			}

			if (pmi != null) {
				try {
					Intent clickIntent;
					// An external link opens a VIEW intent with no history; a missing link or one
					// starting with "galnofen+pmi" relaunches the app's launch activity with
					// CLEAR_TOP.
					if ((link != null) && !link.startsWith("galnofen+pmi")) {
						clickIntent = new Intent(Intent.ACTION_VIEW);
						clickIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						clickIntent.setData(Uri.parse(link));
					} else {
						clickIntent = getApplicationContext().getPackageManager()
								.getLaunchIntentForPackage(getPackageName());
						clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					// The UUID links the notification click to the original push intent stored in
					// pendingPushIntents.
					String uuid = UUIDGenerator.generateSecureUUID();
					clickIntent = clickIntent.putExtra("galnofen+push", uuid);
					pendingPushIntents.put(uuid, originalIntent);
					boolean useFullscreenSurface = false;
					int version = Build.VERSION.SDK_INT;
					NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

					// The request code comes from the UUID's hash so each notification gets its
					// own PendingIntent; FLAG_UPDATE_CURRENT replaces the extras if two codes
					// collide.
					PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), uuid.hashCode(), clickIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					// Pick the notification style by API level
					if (version > Build.VERSION_CODES.FROYO && 
						version < Build.VERSION_CODES.HONEYCOMB ) {
						// Example: API 9 or 10 uses SimpleNotification, 11 to 15 use
						// RichNotification, and 16 and above, as well as 8 and below, use
						// StyledNotification.
						SimpleNotification notif = new SimpleNotification(pmi, pi, smIcon);
						notif.show(getApplicationContext());
					} else if (version >= Build.VERSION_CODES.HONEYCOMB && version < Build.VERSION_CODES.JELLY_BEAN) {
						RichNotification notif = new RichNotification(pmi, pi, smIcon);
						notif.show(getApplicationContext());
					} else {
						Notification noti = null;
						StyledNotification notif = new StyledNotification(pmi, pi, smIcon);
						notif.show(getApplicationContext());
						if (useFullscreenSurface && nm != null) {
							nm.notify(0, noti);
						}

					}
				} catch (Throwable e) {
					// Any failure while building or showing the notification, such as a missing
					// launch intent, is only logged.
					log.e("error creating notification", e);
				}
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		log.d("Received intent = %s", intent);
		try {
            Context ctx = getApplicationContext();

            // Any other action is ignored; a null action throws and is caught below.
            if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
                handleRegistration(ctx, intent);
            } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
                handleMessage(ctx, intent);
            }
		} catch (Throwable t)
		{
			log.e("gcm failed", t);
		} finally {
			// Releases once per handled intent, matching the acquire in startService even when
			// handling fails.
			releaseWakelock();
		}
	}


}
