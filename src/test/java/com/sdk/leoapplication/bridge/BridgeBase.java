package com.sdk.leoapplication.bridge;

import android.app.Dialog;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.MainActivity;

import org.json.JSONObject;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

/** The game page's JS bridge after a user signs a new account up on the login screen; pages load at once. */
@Config(shadows = AppTest.PageWebView.class)
abstract class BridgeBase extends AppTest {

    /** After startAndInit(): the login activity comes up, the user registers `name`: code 3, the game page's bridge. */
    protected MainActivity login(String name) throws Exception {
        openLogin();
        register(name);
        runUntil("login result", () -> hasResult(3));
        return bridge();
    }

    /** The last result with this code. */
    protected JSONObject lastResult(int code) {
        JSONObject found = null;
        for (Object[] r : results) {
            if ((int) r[0] == code) found = (JSONObject) r[1];
        }
        return found;
    }

    /** The dialog on top once it shows a view with this id. */
    protected Dialog dialogWith(int id) throws InterruptedException {
        runUntil("dialog with " + id, () -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
        return dialog();
    }

    protected List<SdkServer.Received> all(String method) {
        List<SdkServer.Received> found = new ArrayList<>();
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) found.add(r);
        }
        return found;
    }
}
