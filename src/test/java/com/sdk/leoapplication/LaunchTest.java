/*
 * Starts the app under Robolectric with OfflineStart as its Application, so the launch happens
 * with no active network. The test then checks the no-network toast and the privacy dialog, which
 * shows before any init request. It agrees while the SDK server still cannot be reached, so the
 * activation fails once and is not retried within 2 s. It then restores the saved network and
 * points sdk.server at the test server, so the later retry gets through. Finally it checks init
 * result 1, the request sign and the start of the login activity.
 */
package com.sdk.leoapplication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    /** The app as a phone starts it with no network. */
    public static class OfflineStart extends AppApplication {
        /**
         * Static so the test can put the real network back once the offline part is over; it is
         * filled before super.attachBaseContext runs.
         */
        static NetworkInfo network;

        @Override
        protected void attachBaseContext(Context base) {
            // Clearing the network before super.attachBaseContext means the app's own start-up
            // code already sees no connection, which is what triggers the toast checked first.
            ConnectivityManager cm = (ConnectivityManager) base.getSystemService(Context.CONNECTIVITY_SERVICE);
            network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            super.attachBaseContext(base);
        }
    }

    @Test
    @Config(application = OfflineStart.class)
    public void agreeInitialisesTheSdkAndOpensLogin() throws Exception {
        assertEquals("当前没有网络环境", toast());
        // Set before agreeing so the activation request made on agreement fails the way an offline
        // one would.
        System.setProperty("sdk.server", "http://127.0.0.1:1"); // still offline when the user agrees
        MainActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(ResourcesUtil.getViewId(main, "instruction_title"));
        assertEquals("用户隐私协议说明", title.getText().toString());
        // Init must wait for consent: while the dialog is open no user.init request may have
        // reached the server.
        assertFalse(received("user.init"));

        agree(main);
        assertTrue(AgreementUtils.isAgreePrivacyPolicy(main));
        // the activation fails and is tried again later, not at once
        runUntil("activation failure", () -> logged("onResponse,onFailure:"));
        // After another 2 s the failure count is still 1, which shows the retry is delayed and not
        // immediate.
        run(2000);
        assertEquals(1, logCount("onResponse,onFailure:"));
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(OfflineStart.network);
        System.setProperty("sdk.server", server.url());
        runUntil("init result", () -> hasResult(1));
        assertTrue(received("user.init"));
        // the sign covers the shared parameters of this request alone
        Map<String, String> signed = new TreeMap<>(last("user.init").params);
        String sign = signed.remove("sign");
        signed.keySet().removeAll(Arrays.asList("method", "install", "version"));
        assertEquals(SdkManager.formatUrlParam(signed, "utf-8", true), sign);
        assertEquals("1001", result(1).optString("game_id"));
        assertEquals("1", result(1).optString("partner_id"));

        runUntil("login activity", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ZRYXActivity.class.getName(), login.getComponent().getClassName());
        // The default 0 makes a missing extra fail as well as a wrong value.
        assertEquals(0x21, login.getIntExtra("SHOW_TAG_FRAGMENT", 0));
    }
}
