/*
 * Runs the vivo channel login end to end. A vivo token refused by the server's /partner/auth check
 * gives one code 4, and after a sign-out a clean login gives code 3 with the server's user and
 * token. That login opens the game page with the user's parameters and sends a vivo_data_login
 * event. A sign-out in vivo's window then gives code 7 for that account. A cancelled vivo login
 * and each of four bad /partner/auth answers give code 4 without logging in.
 */
package com.sdk.leoapplication.vivo;

import com.brarivex.sdk.channels.vivo.SDKPlugin;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VivoLoginTest extends VivoBase {
    @Test
    public void vivoLoginSignsInAndLoadsTheGameThenLogoutAndCancel() throws Exception {
        // server.faults sets the answer the test server gives for that route.
        server.faults.put("/partner/auth", "200 {\"state\":0,\"message\":\"token invalid\"}");
        startAndInit();
        assertTrue(SDK.getInstance().isInitSuccess());
        // The account callback registered with vivo is checked to be declared inside the vivo
        // SDKPlugin.
        Object callback = ReflectionHelpers.getStaticField(VivoUnionSDK.class, "accountCallback");
        assertEquals(SDKPlugin.class, callback.getClass().getEnclosingClass());
        // SDK.login ran before init answered: the vivo login waits for the retry 3 s later
        assertNull(VivoUnionSDK.lastAuthToken);

        // the server refuses that vivo token: code 4 once; the user then signs out in vivo's window
        runUntil("login failure", () -> hasResult(4));
        // The refused token yields one failure, not repeated tries.
        assertEquals(1, resultCount(4));
        assertFalse(SDK.getInstance().isLogin());
        VivoUnionSDK.userLogout();
        runUntil("logout result", () -> hasResult(7));
        server.faults.clear();
        // Results are cleared so the wait below sees this login's code 3, not an earlier one.
        results.clear();
        SDK.getInstance().login();

        runUntil("login result", () -> hasResult(3));
        assertTrue(VivoUnionSDK.privacyAgreed);
        // The token vivo handed out is the one posted to /partner/auth as authtoken.
        assertEquals(VivoUnionSDK.lastAuthToken, last("/partner/auth").params.get("authtoken"));
        UserInfo user = SDK.getInstance().getUserInfo();
        SdkServer.User account = server.userByName(user.getUserName());
        assertEquals(account.userId, user.getUserId());
        assertEquals(account.token, user.getToken());
        assertTrue(SDK.getInstance().isLogin());
        // Keys in alphabetical order, each pair followed by '&' including the last: with token t
        // and user 5 it is "game_pkg=leo_demo&partner_id=2&token=t&user_id=5&".
        String paramUrl = "game_pkg=leo_demo&partner_id=2&token=" + account.token + "&user_id=" + account.userId + "&";
        assertEquals(account.userId, result(3).optString("uid"));
        assertEquals(paramUrl, result(3).optString("paramUrl"));
        // The game URL is a fixed base with ct=play followed by that same parameter string.
        runUntil("game page", () -> ("https://sdk-api.example/game/?ct=play&" + paramUrl).equals(gameUrl()));
        assertNotNull(bridge());

        runUntil("login event", () -> event("vivo_data_login") != null);
        assertEquals("0", event("vivo_data_login").params.get("ext2"));
        assertTrue(logged("vivoAD 实名状态未知"));
        assertTrue(logged("vivo实名制：isRealName:false|age:0"));

        // the user signs out in vivo's window
        VivoUnionSDK.userLogout();
        runUntil("logout result", () -> hasResult(7));
        // The logout result names the account that was signed in.
        assertEquals(account.userId, result(7).optString("uid"));
        assertEquals(account.username, result(7).optString("account"));
        assertFalse(SDK.getInstance().isLogin());

        // a new vivo login that the user cancels
        VivoUnionSDK.cancelNextLogin = true;
        SDK.getInstance().login();
        runUntil("login failure", () -> hasResult(4));
        assertEquals("取消登录", result(4).optString("msg"));
        assertFalse(SDK.getInstance().isLogin());

        // the sign-in server's check fails: an HTTP error, no state, a user_type that is no number, no data -> code 4 each
        for (String fault : new String[]{"500 down", "200 {\"message\":\"busy\"}",
                "200 {\"state\":1,\"data\":{\"user_id\":\"1\",\"user_type\":\"vip\"}}", "200 {\"state\":1}"}) {
            server.faults.put("/partner/auth", fault);
            // The target is taken before login(), so each fault must add exactly one new code 4.
            int failures = resultCount(4) + 1;
            SDK.getInstance().login();
            runUntil(fault, () -> resultCount(4) == failures);
        }
        assertFalse(SDK.getInstance().isLogin());
        // Across all these logins the plugin's applicationOnCreate ran once.
        assertEquals(1, logCount("vivo SDKPlugin -> applicationOnCreate"));
    }
}
