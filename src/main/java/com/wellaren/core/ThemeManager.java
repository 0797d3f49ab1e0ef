package com.wellaren.core;

import android.content.Context;

import com.wellaren.manager.DbManager;

import org.json.JSONObject;

/**
 * The app's theme, from its configuration: PrimaryBgColor "DARK" or another value (light), and
 * the action bar colour as "#RRGGBB".
 */
public class ThemeManager {
	public enum ThemeType {
		DARK, LIGHT
	}

	public final Theme theme = new Theme();

	public ThemeManager(Context context) {
		try {
			JSONObject json = DbManager.readConfig(context).getJSONObject("theme");
			theme.PrimaryBgColor = json.getString("PrimaryBgColor");
			theme.ActionBarBgColor = json.getString("ActionBarBgColor");
		} catch (Exception ex) {
			throw new IllegalStateException("The app's theme cannot be read", ex);
		}
	}

	public ThemeType getThemeType() {
		return "DARK".equals(theme.PrimaryBgColor) ? ThemeType.DARK : ThemeType.LIGHT;
	}

	public static class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}
}
