package com.sdk.leoapplication.screens;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.geetest.onelogin.OneLoginHelper;
import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;

import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the SDK's login activity as a user would: the screens it shows, typing, taps and toasts. */
@org.robolectric.annotation.Config(shadows = ToastWithoutText.class)
abstract class LoginScreens extends AppTest {
    protected MainActivity main;
    protected ZRYXActivity login;
    private ActivityController<ZRYXActivity> loginController;

    /**
     * On a phone Retrofit hands its callbacks to the main thread (it picks its Android platform when
     * java.vm.name is Dalvik); under Robolectric the JVM's name would leave them on OkHttp's threads,
     * where the screens' toasts and view updates cannot run.
     */
    @org.junit.Before
    public void runAsDalvik() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** A first start: agree, init, and the login activity that opens; the user answers the one-tap page with action. */
    protected ZRYXActivity firstStart(String oneTapAction) throws Exception {
        OneLoginHelper.userAction = oneTapAction;
        main = startMain();
        agree(main);
        runUntil("init result", () -> hasResult(1));
        run(1200);
        return openLogin();
    }

    /** Brings up the login activity that MainActivity started; the system destroys the one that finished. */
    private ZRYXActivity openLogin() {
        if (loginController != null && login.isFinishing()) {
            loginController.pause().stop().destroy();
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertEquals(ZRYXActivity.class.getName(), intent.getComponent().getClassName());
        loginController = Robolectric.buildActivity(ZRYXActivity.class, intent).setup();
        return login = loginController.get();
    }

    /** The game asks the SDK to log in again (SDK.login()) and the login activity that opens. */
    protected ZRYXActivity loginAgain() throws Exception {
        results.clear();
        SDK.getInstance().login();
        run(200);
        return openLogin();
    }

    /** The screen showing in the login activity. */
    protected Fragment screen() {
        return login.getSupportFragmentManager().findFragmentById(ResourcesUtil.getViewId(login, "zr_zryx_main_fl_show"));
    }

    protected void waitForScreen(Class<? extends Fragment> type) throws InterruptedException {
        runUntil(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
    }

    protected <T extends View> T v(String id) {
        T view = login.findViewById(ResourcesUtil.getViewId(login, id));
        assertTrue("no view " + id, view != null);
        return view;
    }

    protected void type(String id, String text) {
        EditText e = v(id);
        e.setText(text);
    }

    protected String text(String id) {
        return ((TextView) v(id)).getText().toString();
    }

    protected void tap(String id) throws InterruptedException {
        v(id).performClick();
        run(100);
    }

    /** Taps a button that ignores a second tap within 1.5 s (JJUtils.isFastDoubleClick). */
    protected void tapGuarded(String id) throws InterruptedException {
        Thread.sleep(1600);
        tap(id);
    }

    /** Taps and expects this toast. */
    protected void expectToast(String id, String toast) throws InterruptedException {
        Thread.sleep(1600);
        expectToastNow(id, toast);
    }

    /** The same for a control without the double-tap guard. */
    protected void expectToastNow(String id, String toast) throws InterruptedException {
        ShadowToast.reset();
        tap(id);
        runUntil("toast " + toast, () -> ShadowToast.showedToast(toast));
    }

    protected String sp(String key) {
        return SpUtil.init(main).getString(key, "");
    }

    protected void clearAppData() {
        main.getSharedPreferences("LeoAppStorage", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Waits for the login result code 3 and returns its data. */
    protected JSONObject loggedIn() throws InterruptedException {
        runUntil("login result 3", () -> hasResult(3));
        assertTrue(login.isFinishing());
        return result(3);
    }

    protected int count(String method) {
        int n = 0;
        for (server.SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) n++;
        }
        return n;
    }

    protected boolean oneLoginLogged(String what) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OneLoginHelper");
        for (ShadowLog.LogItem l : logs) {
            if (l.msg.contains(what)) return true;
        }
        return false;
    }

    /** Calls the server straight, as another device or a check of what it accepts would. */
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
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Whether the server lets this account log in with this password (user.login). */
    protected boolean serverAccepts(String username, String password) throws Exception {
        return call("user.login", "username", username, "password", md5(password)).getInt("state") == 1;
    }
}
