// Stand-in for the NativeX SDK.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nativex.monetization.business.Balance;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonetizationManager {

	public static final List<Balance> waitingBalances = new ArrayList<Balance>();

	private static boolean logging;
	private static boolean session;
	private static CurrencyListenerBase currencyListener;
	private static final Set<String> fetched = new HashSet<String>();

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void createSession(Context context, String appId, SessionListener listener) {
		session = !TextUtils.isEmpty(appId);
		if (logging) {
			Log.d("NativeX", "session " + appId + " " + session);
		}
		listener.createSessionCompleted(session, session, appId);
	}

	public static void release() {
		session = false;
		fetched.clear();
	}

	public static void setCurrencyListener(CurrencyListenerBase listener) {
		currencyListener = listener;
	}

	public static void redeemCurrency() {
		if (currencyListener instanceof CurrencyListenerV2 && !waitingBalances.isEmpty()) {
			List<Balance> balances = new ArrayList<Balance>(waitingBalances);
			waitingBalances.clear();
			((CurrencyListenerV2) currencyListener).onRedeem(new RedeemCurrencyData(balances));
		}
	}

	public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener) {
		listener.onEvent(!session ? AdEvent.ERROR : fetched.add(placement) ? AdEvent.FETCHED : AdEvent.ALREADY_FETCHED, null, placement);
	}

	public static void showAd(Activity activity, String placement, OnAdEventV2 listener) {
		if (fetched.remove(placement)) {
			listener.onEvent(AdEvent.DISPLAYED, null, placement);
			listener.onEvent(AdEvent.DISMISSED, null, placement);
		} else {
			listener.onEvent(AdEvent.NO_AD, null, placement);
		}
	}

	public static void actionTaken(int actionId) {
		if (logging) {
			Log.d("NativeX", "action taken " + actionId);
		}
	}
}
