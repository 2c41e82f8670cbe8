package com.sdk.leoapplication.util;

import com.gz.lib.utils.LogUtils;

/**
 * SDK debug log, written through LogUtils (its switch and global tag apply).
 */
public class LogUtil {

    public static void d(String msg) {
        LogUtils.d(msg);
    }

    public static void w(String msg) {
        LogUtils.w(msg);
    }

    public static void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }
}
