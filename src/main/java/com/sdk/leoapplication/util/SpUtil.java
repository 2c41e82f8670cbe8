/*
 * Wraps one private SharedPreferences file with string and boolean getters and setters. Each put
 * is written with commit, which stores it synchronously before returning.
 */
package com.sdk.leoapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.leoapplication.ConstantUtil;

/**
 * Key-value storage of the SDK, kept in the SharedPreferences file ConstantUtil.LOCAL_STORAGE_NAME.
 */
public class SpUtil {

    private final SharedPreferences mSp;

    private SpUtil(Context context) {
        mSp = context.getSharedPreferences(ConstantUtil.LOCAL_STORAGE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on every call. The platform keeps one SharedPreferences per file name
     * in the process, so all wrappers see the same data.
     */
    public static SpUtil init(Context context) {
        return new SpUtil(context);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).commit();
    }
}
