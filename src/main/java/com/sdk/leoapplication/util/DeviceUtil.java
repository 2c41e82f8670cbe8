/*
 * Supplies device identifiers and build facts, read through the Application returned by GZUtils,
 * so that must be available before any call. getImei falls back to getOneDeviceId, which itself
 * falls back to a random id saved through SpUtil, so once the id is stored, repeated calls return
 * the same value. Version values come from the app's own PackageInfo and become "" when it cannot
 * be read.
 */
package com.sdk.leoapplication.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.gz.lib.GZUtils;

import java.util.Random;
import java.util.UUID;

/**
 * Device and app identity values for the common request parameters. Every value is a non-null String.
 */
public class DeviceUtil {

    /**
     * The SpUtil key under which the generated fallback id is stored.
     */
    private static final String KEY_ONE_DEVICE_ID = "one_device_id";
    /**
     * The 36 characters that getSessionId draws from.
     */
    private static final String SESSION_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static Application app() {
        return GZUtils.getApp();
    }

    /**
     * The IMEI where the platform still gives it (READ_PHONE_STATE granted, below Android 10),
     * otherwise the stable device id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        Application app = app();
        String imei = null;
        // The telephony lookup is tried only below Android 10 with READ_PHONE_STATE granted. Any
        // exception it throws is caught and leaves imei null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(app, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null or empty IMEI falls through to the device id, so the result is never empty.
        return TextUtils.isEmpty(imei) ? getOneDeviceId() : imei;
    }

    /**
     * ANDROID_ID, or a random id made once and kept in storage when there is none.
     */
    @SuppressLint("HardwareIds")
    public static String getOneDeviceId() {
        Application app = app();
        // ANDROID_ID from Settings.Secure. When it is null or empty, the stored fallback is used
        // instead.
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SpUtil sp = SpUtil.init(app);
        id = sp.getString(KEY_ONE_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its dashes removed gives 32 hex characters. It is stored, so
            // later calls return the same value.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.putString(KEY_ONE_DEVICE_ID, id);
        }
        return id;
    }

    public static String getOaid() {
        // Reads the value kept under "SdkOaid" in SharedPreferencesUtil. It is "" until something
        // saves it, and a null result is mapped to "".
        String oaid = SharedPreferencesUtil.getString(app(), "SdkOaid", "");
        return oaid == null ? "" : oaid;
    }

    public static boolean isEmulator() {
        // True when any one of these patterns in the build properties matches.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        // The int versionCode is returned as a decimal string, for example "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * A random lower-case alphanumeric id of the given length.
     */
    public static String getSessionId(int length) {
        // A fresh Random is made on each call. A length of 0 gives "".
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SESSION_CHARS.charAt(random.nextInt(SESSION_CHARS.length())));
        }
        return sb.toString();
    }

    private static PackageInfo packageInfo() {
        Application app = app();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
