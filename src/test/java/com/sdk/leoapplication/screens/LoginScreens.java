package com.sdk.leoapplication.screens;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.geetest.onelogin.OneLoginHelper;
import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** Drives the SDK's login activity as a user would: the screens it shows, typing, taps and toasts. */
abstract class LoginScreens extends AppTest {

    /** A first start: agree, init, and the login activity that opens; the user answers the one-tap page with action. */
    protected ZRYXActivity firstStart(String oneTapAction) throws Exception {
        OneLoginHelper.userAction = oneTapAction;
        startAndInit();
        return openLogin();
    }

    /** The game asks the SDK to log in again (SDK.login()) and the login activity that opens; the system destroys the one that finished. */
    protected ZRYXActivity loginAgain() throws Exception {
        results.clear();
        SDK.getInstance().login();
        if (login.isFinishing()) {
            loginController.pause().stop().destroy();
        }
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

    /** Whether the server lets this account log in with this password (user.login). */
    protected boolean serverAccepts(String username, String password) throws Exception {
        return call("user.login", "username", username, "password", md5(password)).getInt("state") == 1;
    }
}
