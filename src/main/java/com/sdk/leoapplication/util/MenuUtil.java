/*
 * Puts a window into sticky immersive full screen with the status and navigation bars hidden, and
 * in landscape above Android 9 lets content run into the short-edge display cutout. The Activity
 * overload applies both at once. The two-argument overload only writes into a LayoutParams that
 * the caller applies itself. The three-argument overload does the same and also sets the flags on
 * the window's decor view.
 */
package com.sdk.leoapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive full screen with the navigation bar hidden, for activities and dialog windows.
 */
public class MenuUtil {

    /**
     * Sticky immersive means a swipe shows the bars briefly and they hide again without the app
     * setting the flags anew.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    public static void hideBottomUIMenu(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Changes to the object from getAttributes reach the window only through
            // setAttributes.
            window.setAttributes(lp);
        }
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * Sets the flags on the attributes only; they take effect when the caller applies them to its window.
     */
    public static void hideBottomUIMenu(Context context, WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.systemUiVisibility = IMMERSIVE_FLAGS;
    }

    public static void hideBottomUIMenu(Context context, Window window, WindowManager.LayoutParams params) {
        hideBottomUIMenu(context, params);
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }
}
