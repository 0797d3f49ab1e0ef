/*
 * Reads the user's settings from the default shared preferences. download_wifi_only is false until
 * the user sets it.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, from the app's preferences.
 */
public class AppPreferences {
	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isDownloadWifiOnly() {
		return preferences.getBoolean("download_wifi_only", false);
	}
}
