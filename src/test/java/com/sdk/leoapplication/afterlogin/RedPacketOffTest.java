package com.sdk.leoapplication.afterlogin;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;

import org.junit.Test;

import static org.junit.Assert.*;

/** open_redpack "0": the packet the server hands out is not shown, so the SDK asks again until the server refuses; no dot. */
public class RedPacketOffTest extends AppTest {
    @Test
    public void packetNotShownIsAskedAgainUntilRefused() throws Exception {
        server.initData.put("open_ball", "1");
        loginByRegistering("redpack02");
        waitFor("login result", () -> hasResult(3));
        main.role("r2", "法师", "1", "s2", "二服", "create");
        main.role("r2", "法师", "1", "s2", "二服", "enter");
        waitFor("second ask", () -> count("ball.redPack.createRoleRedPack") == 2);
        run(25000);
        assertEquals(2, count("ball.redPack.createRoleRedPack"));
        assertNull(in(dialog(), "tv_message"));

        // the server now has a packet for the role, but the ball gets no red-packet dot
        main.role("r2", "法师", "2", "s2", "二服", "levelup");
        runUntil("has packet", () -> count("ball.redPack.hasRedPack") == 2);
        run(500);
        assertFalse(FloatBallView.getShowRedPacket());
    }
}
