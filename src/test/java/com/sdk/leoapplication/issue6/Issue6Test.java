package com.sdk.leoapplication.issue6;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.ui.view.floatball.RedImage;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app from its start to a logged-in game (open_ball "1"); pages "load" at once and their JS is recorded. */
@Config(shadows = {Issue6Test.LoadingWebView.class, Issue6Test.ToastWithoutText.class})
public abstract class Issue6Test extends AppTest {
    /** Every script the app hands to a platform WebView, as (webView, script). */
    public static final List<Object[]> scripts = new CopyOnWriteArrayList<>();

    /** Stands in for the browser engine: a page loads at once (started, finished, progress 100); scripts are kept and answered. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @RealObject
        WebView real;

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
            if (callback != null) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onReceiveValue("null"));
            }
        }
    }

    /** On a phone Retrofit answers on the main thread (its Android platform, picked when java.vm.name is Dalvik). */
    @org.junit.Before
    public void runAsDalvik() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Toast.makeText(context, null, duration) works on a phone (setText follows); Robolectric's would throw. */
    @Implements(android.widget.Toast.class)
    public static class ToastWithoutText extends org.robolectric.shadows.ShadowToast {
        @Implementation
        protected static android.widget.Toast makeText(android.content.Context context, CharSequence text, int duration) {
            return org.robolectric.shadows.ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** On a failure, the app's log. */
    @org.junit.Rule
    public org.junit.rules.TestWatcher printLog = new org.junit.rules.TestWatcher() {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description d) {
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
                if (item.type >= android.util.Log.INFO || item.tag.startsWith("ZR")) System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    };

    protected MainActivity main;
    protected ZRYXActivity login;

    /** The argument of the last call of this page function handed to the WebView, or null. */
    protected static String lastCall(WebView webView, String function) {
        String found = null, head = "javascript:window.H5_PX_JQ_WEBVIEW." + function + "(";
        for (Object[] s : scripts) {
            if (s[0] == webView && ((String) s[1]).startsWith(head)) found = ((String) s[1]).substring(head.length(), ((String) s[1]).length() - 1);
        }
        return found;
    }

    /** The float ball: the image view in an app window of the game activity, or null. */
    protected RedImage ball() {
        WindowManager wm = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof RedImage) return (RedImage) v;
        }
        return null;
    }

    protected static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    /** A finger on the ball at screen point (x, y). */
    protected static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the ball, at least 1.5 s after the last one (the ball ignores faster taps). */
    protected void tap(View v) throws InterruptedException {
        Thread.sleep(1600);
        WindowManager.LayoutParams lp = params(v);
        touch(v, MotionEvent.ACTION_DOWN, lp.x + 5, lp.y + 5);
        touch(v, MotionEvent.ACTION_UP, lp.x + 5, lp.y + 5);
        run(600);
    }

    /** The game page reports a role (AndroidCallBack.role), as it does on create / enter. */
    protected void role(String type) throws InterruptedException {
        main.role("r1", "Hero", "10", "s1", "Server 1", type);
        run(1500);
    }

    /** Like runUntil, for work on other threads (downloads, uploads): up to 60 s of real time. */
    protected void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) run(50);
        org.junit.Assert.assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected int count(String method) {
        int n = 0;
        for (server.SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) n++;
        }
        return n;
    }

    protected org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /** Starts the launcher activity, keeping its controller (for its later lifecycle). */
    protected MainActivity startGame() {
        mainController = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        recordResults();
        return main;
    }

    /** Start, agree, init: the login activity that the game opens (its register screen). */
    protected ZRYXActivity startToLogin() throws Exception {
        server.initData.put("open_ball", "1");
        com.geetest.onelogin.OneLoginHelper.userAction = "switch"; // on the one-tap page the user picks another account
        startGame();
        agree(main);
        runUntil("init", () -> hasResult(1));
        run(1500);
        return login = next(main, ZRYXActivity.class);
    }

    /** Registers the account that the login screen offers: back in the game with code 3. */
    protected void registerOffered() throws Exception {
        runUntil("offered account", () -> {
            EditText account = view(login, "et_register_account");
            return account != null && account.getText().length() > 0;
        });
        ((CheckBox) view(login, "cb_agreement")).setChecked(true);
        view(login, "bt_register").performClick();
        runUntil("login result", () -> hasResult(3));
    }

    protected void loginToGame() throws Exception {
        startToLogin();
        registerOffered();
    }
}
