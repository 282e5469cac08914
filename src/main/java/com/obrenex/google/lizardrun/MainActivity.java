/*
 * Starts Galnofen when the activity is created and forwards resume and destroy to its plugins;
 * plugins hear of destroy before super.onDestroy runs.
 */
package com.obrenex.google.lizardrun;

import android.app.Activity;
import android.os.Bundle;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Galnofen.init(this);
		} catch (GalnofenException e) {
			// A missing or bad config aborts creation instead of continuing to onResume without a
			// new instance.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Galnofen.getInstance().onResume(this);
	}

	@Override
	protected void onDestroy() {
		Galnofen.getInstance().onDestroy(this);
		super.onDestroy();
	}
}
