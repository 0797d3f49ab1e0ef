package com.wellaren.manager;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt: a tracked view is written to the log.
 */
public class AnalyticsManager {
	public void trackView(String name) {
		Log.i("Analytics", "View: " + name);
	}
}
