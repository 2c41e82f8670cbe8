package com.brarivex.sdk.channels.vivo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Collections;

/**
 * Thin wrapper over the vivo Union SDK calls the vivo plugin makes for init, login, order
 * completion and role reporting.
 */
public class VivoUnionHelper {

    public static void initSdk(Context context, String appId, boolean isDebug) {
        VivoUnionSDK.initSdk(context, appId, isDebug);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    /**
     * Tells vivo the order with this transaction number has been delivered; an empty number is
     * not reported.
     */
    public static void reportOrderComplete(String transNo) {
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        VivoUnionSDK.reportOrderComplete(Collections.singletonList(transNo), false);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }
}
