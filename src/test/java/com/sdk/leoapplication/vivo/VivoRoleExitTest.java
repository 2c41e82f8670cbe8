/*
 * After login, sends four role events through the game page's bridge. All four reach the server's
 * user.log with the user and role name, while only create, enter and levelup go on to vivo. Back
 * on the main activity then opens vivo's exit dialog. Its negative button keeps the game running,
 * and its positive one finishes the activity and kills the process.
 */
package com.sdk.leoapplication.vivo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.sdk.leoapplication.SDK;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VivoRoleExitTest extends VivoBase {
    @Test
    public void roleReportsReachVivoAndTheServerThenBackExits() throws Exception {
        startAndInit();
        runUntil("login result", () -> hasResult(3));
        // A TreeSet ignores arrival order, so the comparison below checks only which types were
        // sent.
        Set<String> types = new TreeSet<>();
        String userId = SDK.getInstance().getUserInfo().getUserId();
        bridge().role("r1", "Hero", "1", "s1", "Server 1", "create");
        bridge().role("r1", "Hero", "1", "s1", "Server 1", "enter");
        bridge().role("r1", "Hero", "2", "s1", "Server 1", "levelup");
        bridge().role("r1", "Hero", "2", "s1", "Server 1", "chat");
        // The reports arrive over time; the wait ends when four user.log entries for role r1 are
        // in.
        runUntil("role reports", () -> reports().size() == 4);
        for (SdkServer.Received report : reports()) {
            assertEquals(userId, report.params.get("user_id"));
            assertEquals("Hero", report.params.get("role_name"));
            types.add(report.params.get("type"));
        }
        assertEquals(new TreeSet<>(Arrays.asList("create", "enter", "levelup", "chat")), types);
        // create, enter and levelup reach vivo, other types only the server
        assertEquals(3, VivoUnionSDK.reportedRoles.size());
        // Index 2 is the third report vivo got, the levelup, so its level is "2".
        VivoRoleInfo level = VivoUnionSDK.reportedRoles.get(2);
        assertEquals("r1", level.getRoleId());
        assertEquals("2", level.getRoleLevel());
        assertEquals("Hero", level.getRoleName());
        assertEquals("s1", level.getServiceAreaId());
        assertEquals("Server 1", level.getServiceAreaName());

        // Back: vivo's exit dialog; "取消" keeps the game, "退出" ends the app
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) dialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted before the activity's state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AlertDialog again = (AlertDialog) dialog();
        // The positive click runs inside assertExits, as it is expected to end the app.
        assertExits(() -> {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The role reports that reached user.log. */
    private List<SdkServer.Received> reports() {
        List<SdkServer.Received> reports = new ArrayList<>();
        for (SdkServer.Received r : server.requests) {
            // "r1".equals also copes with a request that has no role_id.
            if (r.method.equals("user.log") && "r1".equals(r.params.get("role_id"))) {
                reports.add(r);
            }
        }
        return reports;
    }
}
