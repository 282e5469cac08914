/*
 * Connects the plugin framework to the MonetizationManager ad and currency SDK. It shows takeover
 * ads, turns redeemed currency balances into product messages, passes install referrals on to the
 * SDK, and maps app events to numeric action codes. On each resume it creates a session, whose
 * listener sets isActive, and then registers a currency listener and asks for redemption.
 * isAvailable and onDestroy both depend on isActive. loadTakeover checks the request and fetches
 * an ad with an AdEventObserver, which reports the load, shows the ad if the response allows it,
 * and turns dismiss, error and no-ad events into callbacks. Settings are read from getEnvars:
 * debug, appId, rewards.offerwall.defaultProductId and the ppa mapping.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nativex.common.ReferralReceiver;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.core.messages.MessageRouter;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.core.plugin.interfaces.MessagesPlugin;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;
import galnofen.android.virtualstore.impl.message.ProductMessageFactory;

import org.json.JSONObject;

/**
 * w3i plugin.
 */
@Plugin(preload = true, version = "2.1")
public class W3iPlugin extends BasePlugin implements TakeoverPlugin, MessagesPlugin, InstallReferralPlugin, galnofen.android.core.plugin.interfaces.Plugin, ActivityLifecycleCallback, AppEventCallback {

	private static final Logger log = new Logger(W3iPlugin.class);

	/**
	 * When true, checkMessages returns at once and does not register a listener or redeem.
	 */
	private boolean ignoreMessage = false;
    /**
     * Holds the result of the latest session creation; it gates isAvailable and decides whether
     * onDestroy releases the SDK.
     */
    private AtomicBoolean isActive = new AtomicBoolean(false);

    /**
     * Passed to createSession on every resume, so a failed session after an earlier success sets
     * isActive back to false.
     */
    private SessionListener sessionListener = new SessionListener() {
        @Override
        public void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String message) {
            isActive.set(success);
        }
    };

    @Override
    public void init() {
        // Logging is on only when envars hold debug = true; a missing key means off.
        MonetizationManager.enableLogging(getEnvars().optBoolean("debug", false));
    }

	@Override
	public void checkMessages() {
		if (ignoreMessage) {
            return;
		}
		// A new listener is built and installed on every call, replacing the previous one before
		// redemption is requested.
		CurrencyListenerBase callback = new CurrencyListenerV2() {
			@Override
			public void onRedeem(RedeemCurrencyData info) {
                List<Balance> balance = info.getBalances();
				if (balance!=null) {
                    // Each balance entry produces its own product message, and all of them use the
                    // same configured default product id.
                    for (int i = 0 ; i < balance.size(); i++) {
                        // Looks up rewards → offerwall → defaultProductId; if any step is missing
                        // the result is null and the reward is only logged.
                        String productId = JsonHelper.traverse(getEnvars(), "rewards", "offerwall", "defaultProductId").asString(null);
                        if (productId!=null)
						{
							// The amount comes as a string and is rounded to the nearest int, e.g.
							// "2.5" gives 3 and "2.4" gives 2; a non-numeric string throws
							// NumberFormatException.
							int qty = Math.round(Float.parseFloat(balance.get(i).getAmount()));
							JSONObject msgData = ProductMessageFactory.createProductMessageJson(productId, qty, null, "w3i");
							MessageRouter.routeMessage(msgData, getGalnofenServices().getMessageHandlerRegistry());
							log.d("NativeX (W3i) point ok ... adding %d", qty);
						}
						else
						{
							log.d("NativeX (W3i): productId not found for reward");
						}						
                    }
				}
				log.d("NativeX (W3i): message received.");
			}
		};
		// The listener is set before redeemCurrency so the redemption result has a receiver.
		MonetizationManager.setCurrencyListener(callback);

		MonetizationManager.redeemCurrency();

		log.d("NativeX (W3i): message requested.");
	}

	@Override
	public void loadTakeover(TakeoverRequest takeoverRequest) {
		try {
			// Only the "takeover" feature is supported; setDefaultValues fills a null feature, and
			// a null that still gets through throws here and is reported by the catch below.
			if (takeoverRequest.getFeature().equals("takeover")) {
				// The param is the placement name; if it is null or empty the request fails
				// without contacting the SDK.
				if(TextUtils.isEmpty(takeoverRequest.getParam())) {
					TakeoverException takeoverException = new TakeoverException("NativeX (W3i) : placement not provided for takeover");
					takeoverRequest.getTakeoverEvent().addException(takeoverException);
					takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), takeoverException);
				} else {
		            // The observer keeps the request so that asynchronous ad events reach this
		            // request's callback.
		            AdEventObserver adEventObserver = new AdEventObserver(takeoverRequest);
		            MonetizationManager.fetchAd(takeoverRequest.getTakeoverEvent().getActivity(), takeoverRequest.getParam(), adEventObserver);
				}
			} else {
				TakeoverException takeoverException = new TakeoverException(String.format("Feature %s is not supported", takeoverRequest.getFeature()));
				takeoverRequest.getTakeoverEvent().addException(takeoverException);
				takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), takeoverException);
			}
		} catch (Exception e) {
			// Any runtime exception from the request accessors or fetchAd is wrapped and reported
			// as a takeover failure.
			TakeoverException takeoverException = new TakeoverException(e);
			takeoverRequest.getTakeoverEvent().addException(takeoverException);
			takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), takeoverException);
		}
	}

	/**
	 * This is read only after onTakeoverLoad has run, so the load callback's handling of the
	 * response decides whether the ad is shown.
	 */
	private boolean shouldShowTakeover(TakeoverRequest takeoverRequest) {
		return takeoverRequest.getTakeoverResponse().isShowBuiltInView();
	}

	@Override
	public boolean isAvailable(TakeoverRequest takeoverRequest) {
		// All three must hold; unlike getAvailability, this also needs an active session.
		return takeoverRequest.getFeature().equals("takeover")
				&& getGalnofenContext().isOnline()
                && isActive.get();
	}
	
	// Starts a NativeX session and checks for pending currency.
    @Override
    public void onResume(Activity activity) {
        // Creates a session on every resume; optString gives an empty appId when the key is
        // missing. isActive changes only when the listener is invoked.
        MonetizationManager.createSession(getGalnofenContext().getContext(), getEnvars().optString("appId"), sessionListener);
        checkMessages();
    }

    @Override
	public void onDestroy(Activity activity) {
        // Releases the SDK only after a successful session, and resets the flag so the next resume
        // starts fresh.
        if (isActive.get()) {
            MonetizationManager.release();
            isActive.set(false);
        }
	}

	@Override
	public TakeoverRequest setDefaultValues(TakeoverRequest takeoverRequest) {
		// Fills in the default only when no feature is set.
		if (takeoverRequest.getFeature() == null) {
			takeoverRequest.setFeature("takeover");
		}
		return takeoverRequest;
	}

	@Override
	public TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest) {
		// Gives 1 when the device is online and the plugin is enabled, otherwise 0; the session
		// state is not checked here.
		int isAvailable = getGalnofenContext().isOnline() && isEnabled() ? 1 : 0;
        boolean useBuiltInView = false;
		return new TakeoverAvailability(isAvailable, useBuiltInView);
	}

	@Override
	public void onInstall(Context context, Intent intent) {
		// Hands the referral broadcast straight to the SDK's receiver with the same context and
		// intent.
		new ReferralReceiver().onReceive(context, intent);
		log.d("NativeX (W3i): Install Referrer Success");
	}

	@Override
	public void onEvent(String key, Map<String, String> params, Activity activity) {
		try {
			// The ppa object maps event keys to codes, e.g. {"level_up":"12"} sends 12 to
			// actionTaken; a mapped value that is not an integer string, including null, lands in
			// the catch and no action is reported.
			int ppaCode = getPpaCode(key);
			log.d("NativeX (W3i) reportEvent %s.", ppaCode);
			MonetizationManager.actionTaken(ppaCode);
		} catch(NumberFormatException e) {
			log.w("NativeX (W3i) reportEvent key: %s mapping not found.", key);
		}
	}
	
	private int getPpaCode(String key) {
		return Integer.parseInt(new Mappings(getEnvars().optJSONObject("ppa")).map(key));
	}

    /**
     * The same instance is given to fetchAd and showAd, so it gets events from both fetching and
     * display.
     */
    public class AdEventObserver implements OnAdEventV2 {
        private TakeoverRequest takeoverRequest;

        public AdEventObserver(TakeoverRequest takeoverRequest) {
            this.takeoverRequest = takeoverRequest;
        }

        @Override
        public void onEvent(AdEvent eventType, AdInfo adInfo, String msg) {
            log.d("w3i AdEvent " + msg);

            switch (eventType) {
                // ALREADY_FETCHED and FETCHED are handled the same way.
                case ALREADY_FETCHED:
                case FETCHED:
                    log.d("Ad ready to be shown");
                    // The load callback runs before the show decision.
                    takeoverRequest.getCallback().onTakeoverLoad(takeoverRequest.getTakeoverEvent(), this.takeoverRequest.getTakeoverResponse());
                    if (shouldShowTakeover(takeoverRequest)) {
                        // Passing this observer again routes DISPLAYED and DISMISSED events for
                        // the shown ad back here.
                        MonetizationManager.showAd(takeoverRequest.getTakeoverEvent().getActivity(), takeoverRequest.getParam(), this);
                    } else {
                        TakeoverException takeoverException = new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called", "W3i"));
                        takeoverRequest.getTakeoverEvent().addException(takeoverException);
                        takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), takeoverException);
                    }
                    break;
                case DISMISSED:
                    log.d("Ad dismissed");
                    takeoverRequest.getCallback().onTakeoverDismiss(takeoverRequest.getTakeoverEvent());
                    break;
                // Display is only logged; no callback is made.
                case DISPLAYED:
                    log.d("Ad displayed");
                    break;
                case ERROR:
                    // ERROR and NO_AD report a failure but add no exception to the takeover event.
                    takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), new TakeoverException("Takeover Fail"));
                    break;
                case NO_AD:
                    log.d("No Ad");
                    takeoverRequest.getCallback().onTakeoverFail(takeoverRequest.getTakeoverEvent(), new TakeoverException("No Ad can be shown"));
                    break;
                default:
                    break;
            }
        }
    }

}
