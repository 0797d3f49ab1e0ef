package com.wellaren.helper;

import android.util.Log;

/**
 * Writes caught exceptions to the log.
 */
public final class ErrorLogger {
	public static void log(Exception ex) {
		Log.e("WellaRen", String.valueOf(ex.getMessage()), ex);
	}
}
