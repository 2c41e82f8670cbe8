/*
 * Checks that the online-time service starts only after the privacy agreement, and that it sends
 * user.tipsOnline reports only once a user has logged in and a role has entered. It also checks
 * that the reports end after the game activity goes to the background. The round length is cut by
 * setting the private static field minTime through reflection, so each round takes 300 ms.
 * waitRounds lets those rounds pass in real time and then runs the queued work, so the server's
 * report count can be read.
 */
package com.sdk.leoapplication.game;

import android.content.Intent;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.tipsOnline.AlarmService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import server.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The online-time reports (AlarmService), with the 5-minute round shortened to 300 ms. */
public class OnlineTimeTest extends GameBase {

    /**
     * Each pass sleeps 350 ms, just over the 300 ms round set below, then runs pending work for
     * 100 ms, so n passes cover at least n rounds.
     */
    private void waitRounds(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(350);
            run(100);
        }
    }

    @Test
    public void reportsTheEnteredRoleEachRoundUntilStopped() throws Exception {
        // minTime is static, so it is read and written on null; the first assertion pins the
        // default at 300000 ms before the field is shortened to 300.
        Field round = AlarmService.class.getDeclaredField("minTime");
        round.setAccessible(true);
        assertEquals(5 * 60 * 1000L, round.get(null));
        round.set(null, 300L);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        startMain();
        assertNull("not before the agreement", app.getNextStartedService());
        agree(main);
        Intent start = app.getNextStartedService();
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        assertEquals("3", start.getStringExtra("flags"));
        // the system starts it
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
        waitRounds(3);
        assertEquals("no user yet: rounds skipped", 0, count("user.tipsOnline"));

        runUntil("init", () -> hasResult(1));
        openLogin();
        register("gamer0001");
        runUntil("login result", () -> hasResult(3));
        waitRounds(3);
        assertEquals("no role yet: rounds skipped", 0, count("user.tipsOnline"));

        role("enter");
        runUntil("reports", () -> count("user.tipsOnline") >= 2);
        SdkServer.Received report = last("user.tipsOnline");
        assertEquals(SDK.getInstance().getUserInfo().getUserId(), report.params.get("user_id"));
        assertEquals(SDK.getInstance().getUserInfo().getUserName(), report.params.get("user_name"));
        assertEquals("auto", report.params.get("type"));
        assertEquals("r1", report.params.get("role_id"));
        assertEquals("Hero", report.params.get("role_name"));
        assertEquals("10", report.params.get("role_level"));
        assertEquals("s1", report.params.get("server_id"));
        assertEquals("Server 1", report.params.get("server_name"));

        // the game goes to the background: the service is stopped, and the reports end
        mainController.pause().stop();
        Intent stop = app.getNextStoppedService();
        assertEquals(AlarmService.class.getName(), stop.getComponent().getClassName());
        // The stop intent only records the request; destroy is what ends the service here, and one
        // round is waited out before the count is taken so a report already in flight is not
        // counted as a late one.
        service.destroy();
        waitRounds(1);
        int reports = count("user.tipsOnline");
        waitRounds(3);
        assertEquals(reports, count("user.tipsOnline"));
    }
}
