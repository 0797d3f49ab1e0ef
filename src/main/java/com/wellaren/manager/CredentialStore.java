/*
 * Stores each forum module's user name and password in the default shared preferences, under keys
 * built from the module id, so forums never share credentials. The getters return null when
 * nothing is stored. The setters write asynchronously with apply(), so a read on the same object
 * sees the new value at once.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellaren.data.forum.ForumState;

/**
 * The forum credentials, kept per forum module in the app's preferences. A null value removes one.
 */
public class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getUserName(ForumState forum) {
		return preferences.getString(key(forum, "user_name"), null);
	}

	public String getPassword(ForumState forum) {
		return preferences.getString(key(forum, "password"), null);
	}

	public void setUserName(ForumState forum, String userName) {
		preferences.edit().putString(key(forum, "user_name"), userName).apply();
	}

	public void setPassword(ForumState forum, String password) {
		preferences.edit().putString(key(forum, "password"), password).apply();
	}

	private static String key(ForumState forum, String name) {
		// For example, module 5 gives "forum_5_user_name" and "forum_5_password".
		return "forum_" + forum.moduleId + "_" + name;
	}
}
