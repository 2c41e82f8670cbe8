/*
 * Loads an asset through the Application held by GZUtils, so GZUtils.init must run first. The file
 * is copied into memory in 8 KB reads, and the bytes are decoded only after all of them are read.
 * A multi-byte character split across two reads is therefore still decoded whole.
 */
package com.gz.lib.utils;

import com.gz.lib.GZUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files from the app's assets.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Returns the whole asset as a string; a blank charset means UTF-8, a read error gives "".
     */
    public static String readAssets2String(String assetsFilePath, String charsetName) {
        InputStream is = null;
        try {
            is = GZUtils.getApp().getAssets().open(assetsFilePath);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // A blank name such as " " trims to length 0 and means UTF-8. An unknown name makes
            // toString throw UnsupportedEncodingException, which is an IOException, so it also
            // yields "".
            String charset = charsetName == null || charsetName.trim().length() == 0 ? "UTF-8" : charsetName;
            return os.toString(charset);
        } catch (IOException e) {
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
