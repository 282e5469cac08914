/*
 * Checks that starting MainActivity loads the bundled config: googlepush resolves to
 * GooglepushPlugin, its init starts a C2DM REGISTER service with sender lizardrun-push, and the
 * w3i plugin reports a takeover as available.
 */
package com.obrenex.google.lizardrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import galnofen.android.Galnofen;
import galnofen.android.core.plugin.PluginManager;
import galnofen.android.plugins.*;
import galnofen.android.takeover.impl.TakeoverRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startLoadsPluginsAsksC2dmForRegistrationAndStartsNativeXSession() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		PluginManager plugins = Galnofen.getInstance().getPluginManager();
		assertTrue(plugins.getPlugin("googlepush") instanceof GooglepushPlugin);
		// getNextStartedService takes the earliest service started so far, here the registration
		// request.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("lizardrun-push", register.getStringExtra("sender"));
		assertTrue(((W3iPlugin) plugins.getPlugin("w3i")).isAvailable(new TakeoverRequest("takeover", "level", null, null)));
	}
}
