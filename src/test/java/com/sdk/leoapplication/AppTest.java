package com.sdk.leoapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;
import com.sdk.leoapplication.callback.CallbackManager;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would against the server stand-in: each test class runs in its own JVM
 * (the SDK keeps its state in static fields).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = AppTest.PhoneToast.class)
public abstract class AppTest {
    protected SdkServer server;
    /** The result codes that reach MainActivity's callback, as {code, data}. */
    protected final List<Object[]> results = new CopyOnWriteArrayList<>();
    /** The launcher activity of the latest start, and its controller (for its later lifecycle). */
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;
    /** The SDK's login activity that the latest openLogin() brought up, and its controller. */
    protected ZRYXActivity login;
    protected ActivityController<ZRYXActivity> loginController;

    /** A phone's Toast.makeText takes a null text (the SDK sets it later); Robolectric's would throw. */
    @Implements(Toast.class)
    public static class PhoneToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * For tests that add it to their @Config shadows: the platform WebView (what X5 falls back to) loads a page
     * at once (started, finished, progress 100); each script handed to it is kept and answered.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /** Every script handed to a WebView, as {webView, script}. */
        public static final List<Object[]> scripts = new CopyOnWriteArrayList<>();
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
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(new Object[]{real, script});
            super.evaluateJavascript(script, callback);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue("null"));
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        // on a phone Retrofit answers on the main thread: its Android platform, chosen when java.vm.name is Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        OneLoginHelper.userAction = "switch"; // the user leaves the one-tap page for another way in (a test may say otherwise)
        server = SdkServer.start();
        System.setProperty("sdk.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the launcher activity. */
    protected MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        recordResults();
        return main;
    }

    /** Starts the app, taps "同意" and waits for init's code 1. */
    protected MainActivity startAndInit() throws InterruptedException {
        agree(startMain());
        runUntil("init result", () -> hasResult(1));
        return main;
    }

    /** Brings up the SDK's login activity once MainActivity starts it. */
    protected ZRYXActivity openLogin() throws InterruptedException {
        runUntil("login activity", () -> shadowOf(main).peekNextStartedActivity() != null);
        loginController = started(main, ZRYXActivity.class);
        return login = loginController.get();
    }

    /** On the register screen (behind the one-tap page): registers name with the agreement ticked, until the login data come. */
    protected void register(String name) throws InterruptedException {
        runUntil("offered account", () -> {
            EditText account = view(login, "et_register_account");
            return account != null && account.getText().length() > 0;
        });
        this.<EditText>view(login, "et_register_account").setText(name);
        this.<EditText>view(login, "et_register_password").setText("pw123456");
        this.<CheckBox>view(login, "cb_agreement").setChecked(true);
        view(login, "bt_register").performClick();
        runUntil("login data", () -> SDK.getInstance().getUserInfo() != null);
    }

    /** A first start up to a new account's login data: agree, init, the login activity, register name. */
    protected void loginByRegistering(String name) throws InterruptedException {
        startAndInit();
        openLogin();
        register(name);
    }

    /** Keeps the result codes that reach the app's callback, still handing them on to it. */
    protected void recordResults() {
        final SdkResultCallback app = CallbackManager.mResultCallback;
        if (app == null || app instanceof Recorder) {
            return;
        }
        CallbackManager.mResultCallback = new Recorder(app);
    }

    private class Recorder implements SdkResultCallback {
        private final SdkResultCallback app;

        Recorder(SdkResultCallback app) {
            this.app = app;
        }

        @Override
        public void onResult(int code, JSONObject data) {
            results.add(new Object[]{code, data});
            app.onResult(code, data);
        }
    }

    /** Taps "同意" on the privacy dialog. */
    protected void agree(Activity activity) {
        click(dialog(), "instruction_sure");
        recordResults();
    }

    /** A step of a test that may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Runs a step that ends the app: its System.exit(0) is turned into an exception, so the test's JVM lives on. */
    protected void assertExits(Step step) throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
            fail("the app did not exit");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (!(t instanceof SecurityException)) {
                t = t.getCause();
                assertNotNull(e.toString(), t);
            }
            assertEquals("exit 0", t.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    protected void click(Dialog dialog, String id) {
        in(dialog, id).performClick();
    }

    protected <T extends View> T in(Dialog dialog, String id) {
        return dialog.findViewById(ResourcesUtil.getViewId(dialog.getContext(), id));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourcesUtil.getViewId(activity, id));
    }

    /** Lets ms pass, on the clock and on the main looper's (the app also uses timers and threads). */
    protected void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until the condition holds, failing after 15 s. */
    protected void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Like runUntil, for steps that take real seconds (downloads, threads that sleep): up to 60 s. */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected boolean hasResult(int code) {
        for (Object[] r : results) {
            if ((int) r[0] == code) {
                return true;
            }
        }
        return false;
    }

    protected JSONObject result(int code) {
        for (Object[] r : results) {
            if ((int) r[0] == code) {
                return (JSONObject) r[1];
            }
        }
        return null;
    }

    protected int resultCount(int code) {
        int n = 0;
        for (Object[] r : results) {
            n += (int) r[0] == code ? 1 : 0;
        }
        return n;
    }

    protected boolean received(String method) {
        return last(method) != null;
    }

    /** The last request of that method (or path), or null. */
    protected SdkServer.Received last(String method) {
        SdkServer.Received found = null;
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) {
                found = r;
            }
        }
        return found;
    }

    protected int count(String method) {
        int n = 0;
        for (SdkServer.Received r : server.requests) {
            n += r.method.equals(method) ? 1 : 0;
        }
        return n;
    }

    /** The user.log request that reported this event (UploadEvent), or null. */
    protected SdkServer.Received event(String event) {
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals("user.log") && event.equals(r.params.get("event"))) {
                return r;
            }
        }
        return null;
    }

    /** Calls the server straight, as another device would. */
    protected JSONObject call(String method, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int k = 0; k < kv.length; k += 2) {
            body.append('&').append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/?method=" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    protected static boolean logged(String text) {
        return logCount(text) > 0;
    }

    /** How many lines of the app's log contain this text. */
    protected static int logCount(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg != null && item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** The system WebView inside the game page's X5 WebView (tbs_container). */
    protected WebView gameWebView() {
        com.tencent.smtt.sdk.WebView x5 = main.findViewById(R.id.tbs_container);
        return (WebView) x5.getView();
    }

    protected String gameUrl() {
        return shadowOf(gameWebView()).getLastLoadedUrl();
    }

    /** The object the game page reaches as window.AndroidCallBack. */
    protected MainActivity bridge() {
        return (MainActivity) shadowOf(gameWebView()).getJavascriptInterface("AndroidCallBack");
    }

    /** The scripts handed to this WebView (with the PageWebView shadow). */
    protected static List<String> scripts(WebView webView) {
        List<String> out = new ArrayList<>();
        for (Object[] s : PageWebView.scripts) {
            if (s[0] == webView) {
                out.add((String) s[1]);
            }
        }
        return out;
    }

    /** Brings up the activity that `from` started last, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    private <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
