/*
 * Walks a first start through the account login screen after registering player01 directly at the
 * server. It opens each agreement link, then runs the local input checks, a wrong password and the
 * right one. After the success result, code 3, it checks what the SDK keeps in preferences and
 * SQLite and the game URL built from the server's token. It also checks which requests the web
 * client intercepts and that the cover over the game page is hidden once the page finishes. A
 * failed login gives code 4 and leaves nothing saved.
 */
package com.sdk.leoapplication.login;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.R;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.ui.view.dialog.AuthDialog;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start: the account login screen, its checks, a wrong and a right password, the game page. */
public class AccountLoginTest extends UserFlow {

    @Test
    public void accountLoginOpensTheGame() throws Exception {
        registerAccount("player01", "secret88");
        ZRYXActivity login = startApp();
        openAccountLogin(login);

        // the agreement links
        TextView terms = view(login, "tv_agreement");
        // Each row holds the link text to tap, the title the opened page must show, and the page
        // its web view must load.
        String[][] links = {{"《用户协议》", "用户协议", "https://static.resource.example/pages/agreement.html"},
                {"《隐私政策》", "隐私政策", "http://static.resource.gamesdk.example/pages/privacy.html"}};
        for (String[] link : links) {
            tapLink(terms, link[0]);
            Dialog page = dialog();
            assertTrue(link[0], page instanceof AuthDialog && page.isShowing());
            assertEquals(link[1], ((TextView) page.findViewById(ResourcesUtil.getViewId(login, "tv_title"))).getText().toString());
            assertEquals(link[2], shadowOf((WebView) page.findViewById(ResourcesUtil.getViewId(login, "privay_content"))).getLastLoadedUrl());
            page.dismiss();
        }

        // the checks, in order; none sends anything
        type(login, "et_account", "player01");
        type(login, "et_password", "secret88");
        tap(login, "bt_login");
        // The agreement box is checked before anything else: with it unticked, even a valid
        // account and password get only this toast.
        assertEquals("未同意服务协议", toast());
        view(login, "cb_agreement").performClick();
        // Each row is account, password and expected toast. Accounts must be 6 to 12 characters,
        // so "play1" (5) and "player01player" (14) get the same message. Passwords of 5 and 14
        // characters get the account-or-password message.
        String[][] refused = {{"", "secret88", "请输入用户名"}, {"player01", "", "请输入密码"},
                {"play1", "secret88", "用户名过短，用户名为6-12个字母或数字"},
                {"player01player", "secret88", "用户名过短，用户名为6-12个字母或数字"},
                {"player01", "secr1", "用户名或是密码错误"}, {"player01", "secret88secret", "用户名或是密码错误"}};
        for (String[] r : refused) {
            type(login, "et_account", r[0]);
            type(login, "et_password", r[1]);
            tap(login, "bt_login");
            assertEquals(r[0] + "/" + r[1], r[2], toast());
        }
        // Every refused attempt stayed local, so the server never saw a login.
        assertFalse(received("user.login"));

        // a wrong password: the server's message and code 4
        type(login, "et_account", "player01");
        type(login, "et_password", "secret99");
        tap(login, "bt_login");
        runUntil("login failure", () -> hasResult(4));
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        // A server-side failure saves no username and keeps the login screen open for another try.
        assertEquals("", SpUtil.init(main).getString("username", ""));
        assertFalse(login.isFinishing());

        // the right one
        type(login, "et_password", "secret88");
        tap(login, "bt_login");
        runUntil("login success", () -> hasResult(3));
        SdkServer.User user = server.userByName("player01");
        // The exact query text the SDK builds, with a trailing ampersand: for user id 7 and token
        // t it reads game_pkg=leo_demo&partner_id=1&token=t&user_id=7&.
        String paramUrl = "game_pkg=leo_demo&partner_id=1&token=" + user.token + "&user_id=" + user.userId + "&";
        JSONObject data = result(3);
        assertEquals(user.userId, data.optString("uid"));
        assertEquals(user.token, data.optString("token"));
        assertEquals(paramUrl, data.optString("paramUrl"));
        assertEquals(user.userId, SDK.getInstance().getUserInfo().getUserId());
        SpUtil sp = SpUtil.init(main);
        assertEquals("player01", sp.getString("username", ""));
        assertEquals("", sp.getString("password", null)); // no password is kept; the token logs in again
        assertEquals(user.sdkToken, sp.getString("user_token", ""));
        assertEquals(user.userId, sp.getString("user_id", ""));
        List<UserData> saved = DbHelper.getInstance().getAllUser();
        // Exactly one row is stored, holding the name and the server's user id with an empty
        // password.
        assertEquals(1, saved.size());
        assertEquals("player01", saved.get(0).username);
        assertEquals(user.userId, saved.get(0).uid);
        assertEquals("", saved.get(0).password);
        assertTrue(login.isFinishing());
        assertEquals(server.url() + "/h5sdk/index.html", ConstantUtil.FLOATBALLINDEX); // asked for at the screen's start

        // the game page, with the cache interceptor on its client
        assertEquals("https://sdk-api.example/game/?ct=play&" + paramUrl, gameUrl());
        WebView web = gameWebView();
        // An image request is answered by the interceptor with a PNG response fetched from the
        // server. The game page itself returns null and so loads normally.
        WebResourceResponse png = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://sdk-api.example/static/bg.png");
        assertNotNull(png);
        assertEquals("image/png", png.getMimeType());
        assertTrue(received("/static/bg.png"));
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, gameUrl()));

        // the page has loaded: the cover over it goes
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_page).getVisibility());
        // onPageFinished is called by hand because the shadow web view loads nothing itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, gameUrl());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.login_page).getVisibility());
    }
}
