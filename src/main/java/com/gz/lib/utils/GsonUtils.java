package com.gz.lib.utils;

import com.google.gson.Gson;

/**
 * JSON serialisation through a shared Gson instance.
 */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
