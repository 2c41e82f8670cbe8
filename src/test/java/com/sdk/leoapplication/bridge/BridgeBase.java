package com.sdk.leoapplication.bridge;

import android.widget.CheckBox;
import android.widget.EditText;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.R;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app, signs a new account up on the login screen and returns the game page's JS bridge. */
@Config(shadows = {BridgeBase.PageWebView.class, BridgeBase.ToastWithoutText.class})
abstract class BridgeBase extends AppTest {
    protected MainActivity main;
    protected ActivityController<MainActivity> controller;

    /** On a phone Retrofit answers on the main thread: its Android platform, chosen when java.vm.name is Dalvik. */
    @org.junit.Before
    public void runAsDalvik() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** The platform WebView (what X5 falls back to): a page loads at once; every script handed to a page is kept. */
    @Implements(android.webkit.WebView.class)
    public static class PageWebView extends ShadowWebView {
        static final List<Object[]> scripts = new CopyOnWriteArrayList<>();
        @RealObject
        android.webkit.WebView real;

        @Implementation
        protected int getProgress() {
            return 100;
        }

        @Implementation
        protected void loadUrl(String url) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }

        @Implementation
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            scripts.add(new Object[]{real, script});
            super.evaluateJavascript(script, callback);
        }
    }

    /** Toast.makeText(context, null, duration) works on a phone (setText follows); Robolectric's would throw. */
    @Implements(android.widget.Toast.class)
    public static class ToastWithoutText extends org.robolectric.shadows.ShadowToast {
        @Implementation
        protected static android.widget.Toast makeText(android.content.Context context, CharSequence text, int duration) {
            return org.robolectric.shadows.ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** The scripts handed to this WebView. */
    protected static List<String> scripts(android.webkit.WebView webView) {
        List<String> out = new java.util.ArrayList<>();
        for (Object[] s : PageWebView.scripts) {
            if (s[0] == webView) out.add((String) s[1]);
        }
        return out;
    }

    protected android.webkit.WebView gameWebView() {
        com.tencent.smtt.sdk.WebView x5 = main.findViewById(R.id.tbs_container);
        return (android.webkit.WebView) x5.getView();
    }

    /** Start (keeping the activity's controller), agree, init: the login activity is about to come up. */
    protected void startAndInit() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        recordResults();
        agree(main);
        runUntil("init result", () -> hasResult(1));
        run(1500);
    }

    /** The login activity comes up; a user signs in (one-click login, or registering `name`): the game page loads. */
    protected MainActivity login(String name) throws Exception {
        ZRYXActivity login = next(main, ZRYXActivity.class);
        runUntil("login screen", () -> hasResult(3) || registerReady(login));
        if (!hasResult(3)) {
            ((EditText) view(login, "et_register_account")).setText(name);
            ((EditText) view(login, "et_register_password")).setText("pw123456");
            ((CheckBox) view(login, "cb_agreement")).setChecked(true);
            view(login, "bt_register").performClick();
            runUntil("login result", () -> hasResult(3));
        }
        run(1000);
        return bridge();
    }

    private boolean registerReady(ZRYXActivity login) {
        EditText account = view(login, "et_register_account");
        return account != null && account.getText().length() > 0;
    }

    /** The object the game page reaches as window.AndroidCallBack. */
    protected MainActivity bridge() {
        return (MainActivity) shadowOf(gameWebView()).getJavascriptInterface("AndroidCallBack");
    }

    protected String pageUrl() {
        return shadowOf(gameWebView()).getLastLoadedUrl();
    }

    protected int count(int code) {
        int n = 0;
        for (Object[] r : results) {
            if ((int) r[0] == code) n++;
        }
        return n;
    }

    /** The last result with this code. */
    protected org.json.JSONObject lastResult(int code) {
        org.json.JSONObject found = null;
        for (Object[] r : results) {
            if ((int) r[0] == code) found = (org.json.JSONObject) r[1];
        }
        return found;
    }

    /** The dialog on top once it shows a view with this id. */
    protected android.app.Dialog dialogWith(int id) throws InterruptedException {
        runUntil("dialog with " + id, () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    protected List<SdkServer.Received> all(String method) {
        List<SdkServer.Received> found = new java.util.ArrayList<>();
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) found.add(r);
        }
        return found;
    }
}
