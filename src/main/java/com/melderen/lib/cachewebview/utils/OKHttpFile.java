/*
 * Finds a cached response for a URL in a disk cache directory and opens its body as a stream. The
 * cache key is the MD5 hex of the URL's UTF-8 bytes, and each entry needs two files: key.0 with
 * header metadata and key.1 with the raw body. The metadata is scanned for a gzip content
 * encoding, and a gzipped body is wrapped in an Okio gzip source so callers read decompressed
 * bytes.
 */
package com.melderen.lib.cachewebview.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class OKHttpFile {
    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;

    /**
     * Returns null for an empty url, when either file is missing, or when reading fails; otherwise
     * the caller owns the returned stream and must close it.
     */
    public static InputStream getCacheFile(File cacheDir, String url) {
        if (TextUtils.isEmpty(url))
            return null;
        String key = ByteString.encodeUtf8(url).md5().hex();
        File metadataFile = new File(cacheDir.getAbsolutePath(), key + "." + ENTRY_METADATA);
        File fileBody = new File(cacheDir.getAbsolutePath(), key + "." + ENTRY_BODY);
        // Both files must exist; a body without its metadata file is ignored.
        if (metadataFile.exists() && fileBody.exists()) {
            boolean isGzipped = false;
            try {
                BufferedReader in = new BufferedReader(new FileReader(metadataFile), 1024);
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // This is a loose substring test on each line, so the first line that
                        // mentions both words marks the body as gzipped.
                        if (line.contains("Content-Encoding") && line.contains("gzip")) {
                            isGzipped = true;
                            break;
                        }
                    }
                } finally {
                    in.close();
                }
                InputStream inputStream = new FileInputStream(fileBody);
                // Without gzip the file stream is returned as is, so the bytes are exactly what
                // was stored.
                if (!isGzipped) {
                    return inputStream;
                } else {
                    Source bodySource = Okio.source(inputStream);
                    GzipSource gzipSource = new GzipSource(bodySource);
                    BufferedSource gunzippedBody = Okio.buffer(gzipSource);
                    return gunzippedBody.inputStream();
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so the method falls through to the null
                // return.
                e.printStackTrace();
            }
        }
        return null;
    }
}
