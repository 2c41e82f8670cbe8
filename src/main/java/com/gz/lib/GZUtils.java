package com.gz.lib;

import android.app.Application;

import com.gz.lib.utils.LogUtils;

/**
 * Entry point of the helper library: holds the Application the other utils work with.
 */
public final class GZUtils {

    private static volatile Application sApp;

    private GZUtils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    public static void initLog(boolean logSwitch, String globalTag) {
        LogUtils.setConfig(logSwitch, globalTag);
    }
}
