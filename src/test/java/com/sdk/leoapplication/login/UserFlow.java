package com.sdk.leoapplication.login;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.AgreementUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Steps a user takes on the launch and login screens. */
public abstract class UserFlow extends AppTest {

    /**
     * Starts the app: the first time with "同意" on the privacy dialog and init; later the app is closed
     * (its activities end) and started again (storage and SQLite stay). Returns the SDK's login activity.
     */
    protected ZRYXActivity startApp() throws Exception {
        results.clear();
        if (loginController != null) {
            loginController.pause().stop().destroy();
            mainController.pause().stop().destroy();
            SDK.getInstance().setAutoLogin(false); // a new process starts with the SDK's session flags cleared
        }
        startMain();
        if (!AgreementUtils.isAgreePrivacyPolicy(main)) {
            agree(main);
            runUntil("init result", () -> hasResult(1));
        }
        return openLogin();
    }

    /** First start: the register screen comes up; the user goes on to the account login. */
    protected void openAccountLogin(ZRYXActivity login) throws InterruptedException {
        runUntil("register screen", () -> view(login, "ll_account_login") != null);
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

    /** An account that was registered earlier (on another device), straight at the server. */
    protected void registerAccount(String username, String password) throws Exception {
        assertEquals(1, call("user.userReg", "username", username, "password", md5(password)).getInt("state"));
        server.requests.clear();
    }
}
