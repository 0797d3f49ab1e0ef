package com.wellaren.manager;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Where downloads go: the device's download folder.
 */
public class FileManager {
	private final File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

	public void createDownloadFolder() {
		downloadFolder.mkdirs();
	}

	/** The given name, else one guessed from the URL and the MIME type. */
	public String getDownloadFileName(String name, String url, String mimeType) {
		return TextUtils.isEmpty(name) ? URLUtil.guessFileName(url, null, mimeType) : name;
	}

	public Uri getDownloadUri(String fileName) {
		return Uri.fromFile(new File(downloadFolder, fileName));
	}
}
