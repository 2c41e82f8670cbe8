package com.sdk.leoapplication.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;
import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.ResourcesUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes on the launch and login screens. */
@Config(shadows = UserFlow.PhoneToast.class)
public abstract class UserFlow extends AppTest {

    /** On a phone Retrofit answers on the main thread: its Android platform, chosen when java.vm.name is Dalvik. */
    @Before
    public void runAsDalvik() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** A phone's Toast.makeText takes a null text (the login screens set it later); Robolectric's would throw. */
    @Implements(Toast.class)
    public static class PhoneToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** The launcher activity of the latest start. */
    protected MainActivity main;
    private ActivityController<MainActivity> mainApp;
    private ActivityController<ZRYXActivity> loginApp;

    /**
     * Starts the app: the first time with "同意" on the privacy dialog and init; later the app is closed
     * (its activities end) and started again (storage and SQLite stay). Returns the SDK's login activity.
     */
    protected ZRYXActivity startApp() throws Exception {
        results.clear();
        if (mainApp == null) {
            OneLoginHelper.userAction = "switch"; // the user leaves the one-tap page for another way in
        } else {
            loginApp.pause().stop().destroy();
            mainApp.pause().stop().destroy();
            SDK.getInstance().setAutoLogin(false); // a new process starts with the SDK's session flags cleared
        }
        mainApp = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainApp.get();
        recordResults();
        if (!AgreementUtils.isAgreePrivacyPolicy(main)) {
            agree(main);
            runUntil("init result", () -> hasResult(1));
        }
        run(1500);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue("no login activity", intent != null && intent.getComponent().getClassName().equals(ZRYXActivity.class.getName()));
        loginApp = Robolectric.buildActivity(ZRYXActivity.class, intent).setup();
        return loginApp.get();
    }

    /** First start: the register screen comes up; the user goes on to the account login. */
    protected void openAccountLogin(ZRYXActivity login) throws InterruptedException {
        run(1500);
        tap(login, "ll_account_login");
    }

    /** "切换账号" on the welcome panel. */
    protected void switchAccount(ZRYXActivity login) throws InterruptedException {
        view(login, "switch_account").performClick();
        run(100);
    }

    /** Logs in on the account login screen, agreement ticked, until code 3 arrives. */
    protected void logIn(ZRYXActivity login, String user, String password) throws InterruptedException {
        type(login, "et_account", user);
        type(login, "et_password", password);
        CompoundButton agreed = view(login, "cb_agreement");
        if (!agreed.isChecked()) {
            agreed.performClick();
        }
        tap(login, "bt_login");
        runUntil("login of " + user, () -> hasResult(3));
    }

    /** Taps the link with this text in a TextView of clickable spans. */
    protected void tapLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int start = spanned.toString().indexOf(text);
        assertTrue(text + " in " + spanned, start >= 0);
        ClickableSpan[] spans = spanned.getSpans(start, start + text.length(), ClickableSpan.class);
        assertTrue("no link on " + text, spans.length == 1);
        spans[0].onClick(view);
    }

    protected void type(Activity activity, String id, String text) {
        this.<TextView>view(activity, id).setText(text);
    }

    protected void tap(Activity activity, String id) throws InterruptedException {
        Thread.sleep(1600); // the login button ignores a second tap within 1.5 s
        view(activity, id).performClick();
        run(100);
    }

    /** The system WebView inside the game page's X5 WebView (tbs_container). */
    protected WebView gameWebView(MainActivity main) {
        com.tencent.smtt.sdk.WebView x5 = main.findViewById(ResourcesUtil.getViewId(main, "tbs_container"));
        return (WebView) x5.getView();
    }

    protected String gameUrl(MainActivity main) {
        return shadowOf(gameWebView(main)).getLastLoadedUrl();
    }

    /** An account that was registered earlier (on another device), straight at the server. */
    protected void registerAccount(String username, String password) throws Exception {
        String answer = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/?method=user.userReg")
                .post(new FormBody.Builder().add("username", username).add("password", md5(password)).build())
                .build()).execute().body().string();
        assertTrue(answer, answer.contains("\"state\":1"));
        server.requests.clear();
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    protected int count(String method) {
        int n = 0;
        for (server.SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) n++;
        }
        return n;
    }
}
