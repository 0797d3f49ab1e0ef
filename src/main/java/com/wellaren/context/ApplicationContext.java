/*
 * Creates the app-wide managers once, when the process starts, and exposes them as public fields.
 * Activities reach these fields by casting getApplicationContext(). The order of creation matters
 * where one manager takes another: ModuleOptionsManager and ForumManager both receive the
 * DbManager created just before them.
 */
package com.wellaren.context;

import android.app.Application;
import android.webkit.WebSettings;

import com.wellaren.core.ThemeManager;
import com.wellaren.manager.AnalyticsManager;
import com.wellaren.manager.AppPreferences;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.DbManager;
import com.wellaren.manager.FileManager;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.ModuleOptionsManager;
import com.wellaren.manager.PlayerManager;

/**
 * The application: holds the managers that every screen reads.
 */
public class ApplicationContext extends Application {
	public ThemeManager themeManager;
	public DbManager dbManager;
	public ModuleOptionsManager moduleOptionsManager;
	public ForumManager forumManager;
	public CredentialStore credentialStore;
	public FileManager fileManager;
	public AppPreferences preferences;
	public PlayerManager playerManager;
	public AnalyticsManager analyticsManager;
	public String userAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		// ThemeManager throws IllegalStateException when the configuration's theme cannot be read,
		// which stops application start-up.
		themeManager = new ThemeManager(this);
		dbManager = new DbManager(this);
		moduleOptionsManager = new ModuleOptionsManager(dbManager);
		forumManager = new ForumManager(dbManager);
		credentialStore = new CredentialStore(this);
		fileManager = new FileManager();
		preferences = new AppPreferences(this);
		playerManager = new PlayerManager();
		analyticsManager = new AnalyticsManager();
		// The WebView's default user agent string for this device.
		userAgent = WebSettings.getDefaultUserAgent(this);
	}
}
