/*
 * Converts between dp and px using the display density, and reads the full physical screen size
 * through WindowManager.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Density conversions and the real screen size in pixels.
 */
public class DisplayUtil {

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value. 10 px at density 3.0 is
        // 3.33, and plus 0.5 that truncates to 3.
        return (int) (px / density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.75, 6 dp is 16.5 px, and plus 0.5 that truncates to 17.
        return (int) (dp * density + 0.5f);
    }

    /**
     * {width, height} of the whole screen, system bars included.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics counts the system bars, so the size can exceed the area an app window
        // gets.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Each call queries the display again instead of caching.
     */
    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }
}
