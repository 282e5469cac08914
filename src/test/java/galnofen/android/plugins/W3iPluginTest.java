/*
 * Drives the w3i plugin through a Robolectric MainActivity. A product handler is registered, and a
 * balance is queued in MonetizationManager.waitingBalances, between create and resume, so the
 * first resume is expected to route a product. The test is itself the TakeoverCallback: it records
 * each load, each fail with the event's exception count, and each dismiss in calls, and show
 * decides whether loads ask for the built-in view.
 */
package galnofen.android.plugins;

import static org.junit.Assert.*;

import android.content.Intent;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.enums.AdEvent;
import com.obrenex.google.lizardrun.MainActivity;

import java.util.*;

import galnofen.android.Galnofen;
import galnofen.android.takeover.*;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class W3iPluginTest implements TakeoverCallback {

	private final List<JSONObject> products = new ArrayList<JSONObject>();
	private final List<String> calls = new ArrayList<String>();
	private boolean show = true;
	private ActivityController<MainActivity> game;
	private W3iPlugin w3i;

	@Before
	public void launch() throws Exception {
		// Only create runs here, so the handler and balance are in place before start and resume.
		game = Robolectric.buildActivity(MainActivity.class).create();
		Galnofen.getInstance().getGalnofenServices().getMessageHandlerRegistry().registerMessageHandler("product", products::add);
		w3i = (W3iPlugin) Galnofen.getInstance().getPluginManager().getPlugin("w3i");
		MonetizationManager.waitingBalances.add(new Balance("2.6"));
		game.start().resume();
	}

	public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
		calls.add("load");
		if (show) {
			response.showBuiltInView();
		}
	}

	public void onTakeoverFail(TakeoverEvent event, TakeoverException exception) {
		calls.add("fail " + event.getExceptions().size());
	}

	public void onTakeoverDismiss(TakeoverEvent event) {
		calls.add("dismiss");
	}

	/**
	 * A request for the current activity with this test as callback, after the plugin fills in its
	 * defaults.
	 */
	private TakeoverRequest takeover(String feature, String placement) {
		return w3i.setDefaultValues(new TakeoverRequest(feature, placement, new TakeoverEvent(game.get()), this));
	}

	private static String logs() {
		// ShadowLog holds output from every tag, so checks can match NativeX and plugin lines
		// alike.
		return ShadowLog.getLogs().toString();
	}

	@Test
	public void resumeRedeemsCurrencyAsRoundedProductOnlyWithAProductId() throws Exception {
		// Balance 2.6 is expected to arrive rounded to quantity 3 under productId coins.
		assertEquals("{\"productId\":\"coins\",\"quantity\":3,\"source\":\"w3i\"}", products.get(0).toString());
		// Without the offerwall reward, a later balance of 5 has no productId, so no second
		// product is expected.
		w3i.getEnvars().getJSONObject("rewards").remove("offerwall");
		MonetizationManager.waitingBalances.add(new Balance("5"));
		game.pause().resume();
		assertEquals(1, products.size());
	}

	@Test
	public void takeoverIsShownAndDismissedOrFails() {
		TakeoverRequest request = takeover(null, "level_end");
		assertTrue(w3i.isAvailable(request));
		assertEquals(1, w3i.getAvailability(request).getIsAvailable());
		w3i.loadTakeover(request);
		// From here on, loads do not request the built-in view, so no dismiss is expected after
		// them.
		show = false;
		w3i.loadTakeover(takeover(null, "level_end"));
		w3i.loadTakeover(takeover(null, ""));
		w3i.loadTakeover(takeover("banner", "level_end"));
		w3i.new AdEventObserver(takeover(null, "level_end")).onEvent(AdEvent.NO_AD, null, "");
		// Destroy is expected to end the session, so the final load can only fail.
		game.pause().stop().destroy();
		w3i.loadTakeover(takeover(null, "level_end"));
		// Expected: the shown load and its dismiss, a load not shown, then failures whose counts
		// come from each event's exception list.
		assertEquals(Arrays.asList("load", "dismiss", "load", "fail 1", "fail 1", "fail 1", "fail 0", "fail 0"), calls);
	}

	@Test
	public void eventsAreReportedByTheirPpaCode() {
		// tutorial_complete is expected to log action 1001, while an unknown key logs a missing
		// mapping.
		w3i.onEvent("tutorial_complete", null, game.get());
		w3i.onEvent("unmapped", null, game.get());
		assertTrue(logs().contains("action taken 1001") && logs().contains("unmapped mapping not found"));
	}

	@Test
	public void installReferrerReachesNativeX() {
		w3i.onInstall(game.get(), new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
		assertTrue(logs().contains("install referrer utm_source=ads"));
	}

	@Test
	public void debugTurnsNativeXLoggingOnAndDestroyReleasesTheSession() {
		// Expects the session line for app id lizardrun, which is written only while NativeX
		// logging is on.
		assertTrue(logs().contains("session lizardrun true"));
		game.pause().stop().destroy();
		assertFalse(w3i.isAvailable(takeover(null, "level_end")));
	}
}
