/*
 * Initialises GZUtils and the SDK while the base context is attached, then runs the SDK's
 * application create hook and AgreementUtils.isAgreePrivacyPolicy in onCreate, whose result is
 * discarded.
 */
package com.sdk.leoapplication;

import android.app.Application;
import android.content.Context;

import com.gz.lib.GZUtils;
import com.sdk.leoapplication.util.AgreementUtils;

public class AppApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GZUtils.init(this);
        SDK.getInstance().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDK.getInstance().applicationOnCreate(this);
        AgreementUtils.isAgreePrivacyPolicy(this);
    }
}
