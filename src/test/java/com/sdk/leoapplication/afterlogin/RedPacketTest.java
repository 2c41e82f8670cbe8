package com.sdk.leoapplication.afterlogin;

import android.app.Dialog;
import android.widget.TextView;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;

import org.junit.Test;

import server.SdkServer;

import static org.junit.Assert.*;

/** open_redpack "1": a new role's first entry brings the server's red packet; hasRedPack / showTips light the float ball's dots. */
public class RedPacketTest extends AppTest {
    @Test
    public void newRoleGetsRedPacketAndTheBallShowsDots() throws Exception {
        server.initData.put("open_redpack", "1");
        server.initData.put("open_ball", "1");
        loginByRegistering("redpack01");
        waitFor("login result", () -> hasResult(3));
        assertNotNull(FloatBallView.getInstance(main));

        // a level-up told to the SDK before any role, then the game page reports the role through the JS
        // bridge; the first red packet query fails
        SDK.getInstance().role("levelup", new RoleParam());
        run(1500);
        server.faults.put("ball.redPack.hasRedPack", "500 down");
        main.role("r1", "勇者", "1", "s1", "一服", "create");
        main.role("r1", "勇者", "1", "s1", "一服", "enter");
        runUntil("red packet and tips queries", () -> received("ball.redPack.hasRedPack") && received("user.showTips"));
        run(500);
        assertEquals("1", last("ball.redPack.hasRedPack").params.get("type"));
        assertFalse(FloatBallView.getShowRedPacket());
        assertFalse(FloatBallView.getShowRedShow());
        assertFalse(received("ball.redPack.createRoleRedPack")); // it waits 6 to 10 s

        waitFor("red packet", () -> received("ball.redPack.createRoleRedPack") && dialog().isShowing() && in(dialog(), "tv_message") != null);
        SdkServer.Received pack = last("ball.redPack.createRoleRedPack");
        assertEquals("s1", pack.params.get("server_id"));
        assertEquals("r1", pack.params.get("role_id"));
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals("新角色红包", ((TextView) in(dialog, "tv_title")).getText().toString());
        assertEquals("角色 r1 获得一个新角色红包", ((TextView) in(dialog, "tv_message")).getText().toString());
        in(dialog, "iv_close").performClick();
        assertFalse(dialog.isShowing());
        run(12000);
        assertEquals("shown once, no retry", 1, count("ball.redPack.createRoleRedPack"));

        // the next entry: the packet is there, both dots light up; no second packet request
        server.faults.clear();
        main.role("r1", "勇者", "2", "s1", "一服", "enter");
        runUntil("dots", () -> FloatBallView.getShowRedPacket() && FloatBallView.getShowRedShow());
        run(11000);
        assertEquals(1, count("ball.redPack.createRoleRedPack"));
    }
}
