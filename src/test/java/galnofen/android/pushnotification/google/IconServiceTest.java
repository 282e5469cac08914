/*
 * Tests C2DM registration and push delivery in a Robolectric app. deliver sends a C2DM broadcast,
 * idles the main looper so the receiver runs, then runs the service that the broadcast started. A
 * notification handler in the registry records routed sections. The PUSH template has a
 * notification section with a title and message, an optional field inserted at %s, and an empty
 * survey section.
 */
package galnofen.android.pushnotification.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.util.Log;

import com.obrenex.google.lizardrun.MainActivity;

import java.util.*;

import galnofen.android.Galnofen;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IconServiceTest {

	private static final String PUSH = "{\"notification\":{\"title\":\"Lizard Run\",\"message\":\"Come back!\"%s},\"survey\":{}}";

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<JSONObject> routed = new ArrayList<JSONObject>();

	@Before
	public void launch() {
		launch(null);
	}

	private void launch(Intent intent) {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, intent).create();
		// Registered after each launch, because init builds a new Galnofen and with it a new
		// registry.
		Galnofen.getInstance().getGalnofenServices().getMessageHandlerRegistry().registerMessageHandler("notification", routed::add);
		game.start().resume();
	}

	// Plays C2DM: the broadcast, then the service it started.
	private void deliver(String action, String extra, String value) {
		// Cleared so that getNextStartedService returns the service this broadcast starts and not
		// an earlier one.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent." + action).putExtra(extra, value));
		// Broadcasts wait on the main looper until it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// handleIntent runs onHandleIntent synchronously on the test thread.
		Robolectric.buildIntentService(IconService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Intent tapNotification() {
		Notification notification = notifications().get(0);
		assertEquals("Lizard Run", notification.extras.getString(Notification.EXTRA_TITLE));
		// The notification is expected to use the application's own icon.
		assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
		// The PendingIntent's saved intent is what a tap would launch.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void registrationIdIsSavedUnregisteredRemovesItAndErrorsAreLogged() {
		// Expected in turn: reg-42 is saved, unregistered removes it, SERVICE_NOT_AVAILABLE logs a
		// retryable warning and ACCOUNT_MISSING logs an error.
		deliver("REGISTRATION", "registration_id", "reg-42");
		assertEquals("reg-42", app.getSharedPreferences("galnofen.googlepush", 0).getString("registration_id", null));
		deliver("REGISTRATION", "unregistered", app.getPackageName());
		assertNull(app.getSharedPreferences("galnofen.googlepush", 0).getString("registration_id", null));
		deliver("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		deliver("REGISTRATION", "error", "ACCOUNT_MISSING");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GooglepushPlugin");
		// The last two GooglepushPlugin lines match the two errors in order: warn, then error.
		assertEquals(Log.WARN, logs.get(logs.size() - 2).type);
		assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);
	}

	@Test
	public void pushInBackgroundNotifiesAndItsTapOpensTheLinkOrTheApp() {
		// With cached importance, ProcessUtil.isCurrentProcessInForeground returns false, and the
		// pushes are expected to become notifications.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("", android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		// With a link, the tap is expected to open that URL.
		deliver("RECEIVE", "galnofen", String.format(PUSH, ",\"link\":\"http://lizardrun.example/news\""));
		assertEquals("http://lizardrun.example/news", tapNotification().getDataString());
		deliver("RECEIVE", "galnofen", String.format(PUSH, ""));
		// Without a link, this tap intent is kept to relaunch the game later.
		Intent tap = tapNotification();
		// A later push with a different message; the kept tap must still route its own push.
		deliver("RECEIVE", "galnofen", String.format(PUSH, "").replace("Come", "Go"));
		// Background pushes route nothing until a tap relaunches the app.
		assertTrue(routed.isEmpty());
		// Relaunching with the tap intent lets GooglepushPlugin.onResume find the push by its
		// galnofen+push id.
		launch(tap);
		assertEquals("Come back!", routed.get(0).optString("message"));
		// The pending entry has been consumed, so it cannot be routed twice.
		assertNull(IconService.pendingPushIntents.get(tap.getStringExtra("galnofen+push")));
	}

	@Test
	public void pushInForegroundIsRoutedInAppWithoutNotification() {
		// Without the cached-process setup, the push is expected to be routed at once and not
		// shown as a notification.
		deliver("RECEIVE", "galnofen", String.format(PUSH, ""));
		assertEquals("Lizard Run", routed.get(0).optString("title"));
		// One push gives one routed notification section.
		assertEquals(1, routed.size());
		assertTrue(notifications().isEmpty());
	}
}
