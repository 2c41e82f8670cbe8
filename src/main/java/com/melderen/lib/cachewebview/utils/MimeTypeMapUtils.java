/*
 * Pulls a lowercase file extension out of a URL by cutting off the fragment, the query and the
 * path, then asks the platform MIME type map for the matching type.
 */
package com.melderen.lib.cachewebview.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

	/**
	 * get the fileExtension from the url
	 * */
	public static String getFileExtensionFromUrl(String url) {
		// Lowercasing happens before the emptiness check, so a null url throws here.
		url = url.toLowerCase();
		if (!TextUtils.isEmpty(url)) {
			int fragment = url.lastIndexOf('#');
			// Only a positive index counts, so a '#' or '?' at position 0 is kept.
			if (fragment > 0) {
				url = url.substring(0, fragment);
			}

			int query = url.lastIndexOf('?');
			if (query > 0) {
				url = url.substring(0, query);
			}

			int filenamePos = url.lastIndexOf('/');
			String filename =
				0 <= filenamePos ? url.substring(filenamePos + 1) : url;

			if (!filename.isEmpty()) {
				int dotPos = filename.lastIndexOf('.');
				if (0 <= dotPos) {
					return filename.substring(dotPos + 1);
				}
			}
		}

		return "";
	}

	public static String getMimeTypeFromUrl(String url) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMapUtils.getFileExtensionFromUrl(url));
	}

	public static String getMimeTypeFromExtension(String extension) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
}
