package com.sdk.leoapplication.util;

import com.melderen.lib.cachewebview.utils.MD5Utils;

/**
 * MD5 hex digests. md5 and encode give the same value: registration hashes with one, login with the other.
 */
public class MD5Util {

    public static String md5(String s) {
        return MD5Utils.getMD5(s, false);
    }

    public static String encode(String s) {
        return md5(s);
    }
}
