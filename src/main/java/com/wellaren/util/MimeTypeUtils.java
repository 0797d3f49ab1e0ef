package com.wellaren.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public final class MimeTypeUtils {
	/**
	 * The MIME type that the URL's extension names, or null when it names none that is known.
	 */
	public static String getMimeType(String url) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension == null || extension.isEmpty()) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
	}
}
