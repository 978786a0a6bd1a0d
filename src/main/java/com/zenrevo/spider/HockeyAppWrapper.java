/*
 * Static per-activity lifecycle hooks whose bodies are empty, so calling them does nothing.
 */
package com.zenrevo.spider;

import android.app.Activity;

public class HockeyAppWrapper {

	public static void onCreate(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
