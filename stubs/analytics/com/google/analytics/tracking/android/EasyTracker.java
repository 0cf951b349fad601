/*
 * Stand-in for the Google Analytics SDK's EasyTracker, which no registry here serves: the one
 * Tracker of the app (see Tracker).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;

	/**
	 * Ignores the context, unlike the SDK's EasyTracker, which reads its tracking settings through
	 * it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}
}
