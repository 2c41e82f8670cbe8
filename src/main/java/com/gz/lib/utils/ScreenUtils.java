/*
 * Reads the screen width from the Application's WindowManager, and falls back to the system
 * Resources when GZUtils has no Application yet.
 */
package com.gz.lib.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

import com.gz.lib.GZUtils;

/**
 * Screen metrics without a Context argument.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Returns the real screen width in px.
     */
    public static int getScreenWidth() {
        Application app = GZUtils.getApp();
        WindowManager wm = app == null ? null : (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        // getRealSize measures the full display, system bars included. The fallback's widthPixels
        // may leave those out, so the two paths can give different numbers.
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }
}
