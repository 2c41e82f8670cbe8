package com.sdk.leoapplication.afterlogin;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;

/** Starts the app, agrees, and signs a new account up on the register screen the login activity opens. */
@Config(shadows = AfterLoginBase.NullTextToast.class)
abstract class AfterLoginBase extends AppTest {
    /** A phone's Toast.makeText takes a null text (the SDK sets it afterwards); Robolectric's would throw. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** On a phone Retrofit answers on the main thread (its Android platform, chosen when java.vm.name is Dalvik). */
    @Before
    public void runAsDalvik() {
        System.setProperty("java.vm.name", "Dalvik");
        OneLoginHelper.userAction = "switch"; // the user leaves the one-tap page for the register screen
    }

    protected MainActivity main;
    protected ZRYXActivity login;

    /** MainActivity started, privacy agreed, init answered. */
    protected void startAndInit() throws Exception {
        main = startMain();
        agree(main);
        runUntil("init result", () -> hasResult(1));
    }

    /** Starts, inits, opens the login screen and registers "name" with a password: the login data come back. */
    protected void startAndLogin(String name) throws Exception {
        startAndInit();
        run(1500);
        login = next(main, ZRYXActivity.class);
        runUntil("register screen", () -> view(login, "et_register_account") != null);
        EditText account = view(login, "et_register_account");
        runUntil("random account", () -> account.getText().length() > 0);
        account.setText(name);
        ((EditText) view(login, "et_register_password")).setText("pw123456");
        ((CheckBox) view(login, "cb_agreement")).setChecked(true);
        view(login, "bt_register").performClick();
        runUntil("login data", () -> SDK.getInstance().getUserInfo() != null);
    }

    /** Like runUntil, for steps that take real seconds (threads that sleep): up to 60 s. */
    protected void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        org.junit.Assert.assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected int count(String method) {
        int n = 0;
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) n++;
        }
        return n;
    }

    protected SdkServer.Received last(String method) {
        SdkServer.Received found = null;
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) found = r;
        }
        return found;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected <T extends android.view.View> T in(Dialog d, String id) {
        return d.findViewById(ResourcesUtil.getViewId(d.getContext(), id));
    }
}
