/*
 * Reads a module's stored options JSON from DbManager by guid and exposes only the IsShowAd flag,
 * false when the key is absent. Unparsable JSON is rethrown as IllegalStateException.
 */
package com.wellaren.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The options each module has in the app's configuration.
 */
public class ModuleOptionsManager {
	private final DbManager dbManager;

	public ModuleOptionsManager(DbManager dbManager) {
		this.dbManager = dbManager;
	}

	public ModuleOptions getOptions(String guid) {
		ModuleOptions options = new ModuleOptions();
		try {
			options.IsShowAd = new JSONObject(dbManager.getOptions(guid)).optBoolean("IsShowAd");
		} catch (JSONException ex) {
			throw new IllegalStateException(ex);
		}
		return options;
	}

	public static class ModuleOptions {
		public boolean IsShowAd;
	}
}
