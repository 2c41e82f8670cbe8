/*
 * Reports roles once before login and then from the game page after login, with red packets
 * switched on in the init data. It checks the user.log requests on the test server, the statistics
 * plugin's events, and the scripts sent to the hidden float-ball page. It also checks the red-dot
 * and red-packet requests that an enter report sets off. The last step uses an unknown type and
 * checks that the log and event counts stay as they were.
 */
package com.sdk.leoapplication.bridge;

import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import server.SdkServer;
import statsplugin.DemoStatistics;

import static org.junit.Assert.*;

/** role(...) on the game page: RoleParam, user.log, statistics, the hidden float-ball page, red-packet checks. */
public class RoleReportTest extends BridgeBase {
    @Test
    public void roleReportsFromTheGamePage() throws Exception {
        // Put in before startAndInit so that the init answer carries it.
        server.initData.put("open_redpack", "1");
        startAndInit();
        // a report before any login: the statistics plugin hears it, EventController sends nothing
        RoleParam early = new RoleParam();
        early.setRoleId("r0");
        SDK.getInstance().role("create", early);
        // run(500) gives any user.log request time to go out, so the false check means none was
        // sent.
        run(500);
        assertTrue(DemoStatistics.events.contains("createRole:r0"));
        assertFalse(received("user.log"));

        MainActivity page = login("roleuser1");
        String uid = SDK.getInstance().getUserInfo().getUserId();
        page.role("r1", "Hero", "3", "s1", "Server 1", "create");
        assertEquals("Hero", SDK.getInstance().getRoleParam().getRoleName());
        page.role("r1", "Hero", "3", "s1", "Server 1", "enter");
        page.role("r1", "Hero", "4", "s1", "Server 1", "levelup");
        // The three reports may reach the server in any order. Their types are therefore collected
        // in a set and compared at the end rather than by index.
        runUntil("three role logs", () -> all("user.log").size() == 3);
        Set<String> types = new HashSet<>();
        for (SdkServer.Received r : all("user.log")) {
            types.add(r.params.get("type"));
            assertEquals(uid, r.params.get("user_id"));
            assertEquals("r1", r.params.get("role_id"));
            assertEquals("Server 1", r.params.get("server_name"));
            // Only the levelup report used level 4; the create and enter reports used 3.
            assertEquals(r.params.get("type").equals("levelup") ? "4" : "3", r.params.get("role_level"));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("create", "enter", "levelup")), types);
        assertTrue(DemoStatistics.events.containsAll(java.util.Arrays.asList("createRole:r1", "enterGame:r1", "roleUpLevel:r1")));

        // enter: the hidden float-ball page gets the role; the red dot and red-packet checks run
        runUntil("role on the float-ball page", () -> {
            // Each recorded entry is an array whose second element is the script text. Matching
            // only the start of the JSON still allows more fields after role_name.
            for (Object[] s : PageWebView.scripts) {
                if (((String) s[1]).contains("setRoleInfo({\"role_id\":\"r1\",\"role_name\":\"Hero\"")) return true;
            }
            return false;
        });
        boolean floatBall = false;
        // The float-ball dialog counts only if it was shown once and is not showing now, which
        // tells the hidden page apart from visible dialogs.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) floatBall |= d instanceof FloatBallDialog && !d.isShowing();
        assertTrue(floatBall);
        runUntil("red-dot check", () -> received("user.showTips"));
        assertEquals("r1", all("user.showTips").get(0).params.get("roleid"));
        runUntil("red-packet check", () -> received("ball.redPack.hasRedPack"));
        runUntil("create-role red packet", () -> received("ball.redPack.createRoleRedPack"));
        assertEquals("s1", all("ball.redPack.createRoleRedPack").get(0).params.get("server_id"));
        // The class comparison matches only a plain Dialog, not a subclass, so the float-ball
        // dialog and other dialog types do not satisfy it.
        runUntil("red packet dialog", () -> dialog().isShowing()
                && dialog().getClass() == android.app.Dialog.class);

        // an unknown type does nothing in the game mode
        int events = DemoStatistics.events.size();
        page.role("r1", "Hero", "4", "s1", "Server 1", "rename");
        // run(1500) gives a stray request time to arrive before the counts are compared.
        run(1500);
        assertEquals(3, all("user.log").size());
        assertEquals(events, DemoStatistics.events.size());
    }
}
