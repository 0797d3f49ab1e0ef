package com.wellaren.helper;

import android.content.Context;

import java.util.Locale;

public final class LocaleHelper {
	/**
	 * The Accept-Language value for the app's current locale, such as "en-US,en;q=0.9".
	 */
	public static String getAcceptLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.toLanguageTag() + "," + locale.getLanguage() + ";q=0.9";
	}
}
