/*
 * Drives changeUser from the float-ball menu after login and role entry. It then checks the SDK's
 * logout flags and cleared token and role, the stop of the online-time service, and the host
 * replacing its game activity. It also checks that the new login screen shows the last account
 * name without sending any login request. Finally it calls SDK.Account() and checks that the
 * screen it opens carries tag 0x28 and the same name.
 */
package com.sdk.leoapplication.game;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Switch account from the menu page (changeUser), and SDK.Account(). */
public class SwitchAccountTest extends GameBase {

    @Test
    public void changeUserLogsOutAndShowsTheLoginScreen() throws Exception {
        loginToGame();
        role("enter");
        String name = SDK.getInstance().getUserInfo().getUserName();
        tap(ball());
        FloatBallDialog box = (FloatBallDialog) dialog();
        com.tencent.smtt.sdk.WebView game = main.findViewById(ResourcesUtil.getViewId(main, "tbs_container"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ;
        // Both login kinds are summed before the switch; the same sum at the end proves that the
        // new login screen sent neither user.login nor user.tokenLogin.
        int logins = count("user.login") + count("user.tokenLogin");

        box.changeUser();
        run(200);
        assertFalse(box.isShowing());
        assertNull("ball removed", ball());
        assertTrue(SDK.getInstance().isSdkLogoutFlag());
        assertEquals("", SDK.getInstance().getUserInfo().getSdkToken());
        assertTrue(SDK.getInstance().isReLogin());
        assertFalse(SDK.getInstance().isAutoLogin());
        assertNull(SDK.getInstance().getRoleParam());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AlarmService.class.getName(), stopped.getComponent().getClassName());
        // the host's LogoutListener: a new game activity, this one finished, its login cover back, the page cleared
        assertTrue(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(ResourcesUtil.getViewId(main, "login_page")).getVisibility());
        assertTrue(shadowOf((android.webkit.WebView) game.getView()).wasClearCacheCalled());
        // main is reassigned so that base-class code reading main from here on works on the new
        // game activity, not the finished one.
        MainActivity again = next(main, MainActivity.class);
        main = again;
        runUntil("login activity", () -> shadowOf(again).peekNextStartedActivity() != null);
        ZRYXActivity login = next(again, ZRYXActivity.class);
        runUntil("login screen", () -> view(login, "et_account") != null);
        // Gives any delayed login 3.5 s to reach the server before the request counts are
        // compared.
        run(3500);
        // the account login screen, filled in, with no automatic login
        EditText account = view(login, "et_account");
        assertEquals(name, account.getText().toString());
        assertNotNull(view(login, "bt_login"));
        assertEquals(logins, count("user.login") + count("user.tokenLogin"));

        // SDK.Account(): the login screen with tag 0x28
        SDK.getInstance().Account();
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(0x28, intent.getIntExtra("SHOW_TAG_FRAGMENT", 0));
        // The started intent is only recorded, so the activity is built from it by hand to check
        // the screen that tag 0x28 shows.
        ZRYXActivity switchScreen = org.robolectric.Robolectric.buildActivity(ZRYXActivity.class, intent).setup().get();
        run(500);
        assertNotNull(view(switchScreen, "bt_login"));
        assertEquals(name, this.<EditText>view(switchScreen, "et_account").getText().toString());
    }
}
