// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid.core: the device's advertising identifier),
// which Maven Central does not serve. The OAID it gives is the device's ANDROID_ID, or, where the device
// has none, a random UUID kept in its own SharedPreferences, so it stays the same for the installation.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/** Reads the OAID and hands it to the listener before returning. */
public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper";

    /** Returns 0: the result has been delivered to the listener. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = readOaid(context);
        if (isLogOn) {
            Log.i(TAG, "InitSdk oaid=" + oaid);
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }

    private static String readOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("msa_oaid_stub", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
