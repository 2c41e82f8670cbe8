package com.sdk.leoapplication.screens;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OneTapLoginTest extends LoginScreens {

    /** The first one-tap login of this phone's number registers it; after the app's data is cleared the next one logs it in. */
    @Test
    public void oneTapRegistersThenLogsIn() throws Exception {
        firstStart("login");
        JSONObject first = loggedIn();
        assertTrue(logged("dismissAuthActivity"));
        assertEquals(1, count("user.oneLogin"));
        assertEquals(1, server.oneLoginPhones.size());
        String phone = server.oneLoginPhones.values().iterator().next();
        assertEquals(server.userByName(phone).userId, first.getString("uid"));
        assertEquals(phone, sp("username"));
        assertEquals("", sp("password"));               // no password is kept: the next start logs in with the token
        loginAgain();
        assertEquals(first.getString("uid"), loggedIn().getString("uid"));
        assertEquals(1, count("user.tokenLogin"));

        clearAppData();
        loginAgain();
        JSONObject second = loggedIn();
        assertEquals(2, count("user.oneLogin"));
        assertEquals(first.getString("uid"), second.getString("uid"));
        assertEquals(phone, sp("username"));
        assertEquals("", sp("password"));               // a login: the token is kept, no password
        assertEquals(second.getString("token"), server.userByName(phone).token);

        // the server's check answers an HTTP error: the auth page closes all the same
        server.faults.put("user.oneLogin", "500 down");
        run(1000); // the last login's screens have their replies first
        int closed = logCount("dismissAuthActivity");
        clearAppData();
        loginAgain();
        runUntil("auth page closed", () -> logCount("dismissAuthActivity") > closed);
    }
}
