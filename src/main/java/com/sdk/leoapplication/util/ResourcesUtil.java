/*
 * Resolves resource ids from their names at run time; each typed wrapper passes its resource type
 * to one shared getIdentifier lookup.
 */
package com.sdk.leoapplication.util;

import android.content.Context;

/**
 * Looks resource ids up by name in the app's package.
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getMipmapId(Context context, String name) {
        return getId(context, name, "mipmap");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    private static int getId(Context context, String name, String type) {
        // Looks only in the app's own package, so the SDK's resources must be merged into it. An
        // unknown name gives 0 rather than an exception, so callers must check for it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
