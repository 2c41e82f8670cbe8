package com.sdk.leoapplication.login;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.sdk.leoapplication.ui.activity.ZRYXActivity;

import org.junit.Test;

import server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The next start with a saved account: the welcome panel, auto-login 3 s later, and "切换账号". */
public class AutoLoginTest extends UserFlow {

    @Test
    public void savedAccountLogsInByItself() throws Exception {
        registerAccount("player01", "secret88");
        registerAccount("player02", "secret77");
        ZRYXActivity login = startApp();
        openAccountLogin(login);
        logIn(login, "player01", "secret88");
        int logins = count("user.login");

        // next start: the welcome panel, and 3 s later user.tokenLogin with the saved token (no password is kept)
        login = startApp();
        assertEquals(View.VISIBLE, view(login, "auto_login_info").getVisibility());
        assertEquals("欢迎： player01", this.<TextView>view(login, "welcome_user_id").getText().toString());
        assertTrue(((AnimationDrawable) view(login, "loading_img").getBackground()).isRunning());
        run(2500); // 1 s
        assertEquals(0, count("user.tokenLogin"));
        runUntil("auto-login", () -> hasResult(3));
        assertEquals(1, count("user.tokenLogin"));
        assertEquals(logins, count("user.login"));
        SdkServer.User user = server.userByName("player01");
        assertEquals(user.userId, result(3).optString("uid"));
        assertEquals("https://sdk-api.example/game/?ct=play&" + result(3).optString("paramUrl"), gameUrl());
        assertTrue(login.isFinishing());

        // "switch account" within the 3 s: no auto-login, the login screen instead
        login = startApp();
        run(1000);
        switchAccount(login);
        assertEquals(View.INVISIBLE, view(login, "auto_login_info").getVisibility());
        assertEquals("player01", this.<TextView>view(login, "et_account").getText().toString());
        Thread.sleep(3500); // the auto-login timer runs in real time
        run(200);
        assertEquals(1, count("user.tokenLogin"));
        assertEquals(logins, count("user.login"));
        assertFalse(hasResult(3));
        logIn(login, "player02", "secret77");
        assertEquals(server.userByName("player02").userId, result(3).optString("uid"));
    }
}
