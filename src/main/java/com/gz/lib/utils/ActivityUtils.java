/*
 * Answers whether an Activity can still be used for UI work: it must be non-null, not finishing
 * and not destroyed.
 */
package com.gz.lib.utils;

import android.app.Activity;

/**
 * Activity state checks.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
