package com.sdk.leoapplication.x5;

import android.content.Context;

import com.sdk.leoapplication.util.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Initialises the Tencent X5 browser kernel.
 */
public class X5WebViewUtils {

    public void initX5WebView(Context context) {
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtil.w("X5WebViewUtils -> onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // false means X5 could not load and the system WebView is used
                LogUtil.w("X5WebViewUtils -> onViewInitFinished", "isX5Core: " + isX5);
            }
        });
    }
}
