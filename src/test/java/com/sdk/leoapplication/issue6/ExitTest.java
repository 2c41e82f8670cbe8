package com.sdk.leoapplication.issue6;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6, job 5: Back on the game and on the login activity asks "退出游戏"; leaving ends the app (System.exit, caught). */
public class ExitTest extends Issue6Test {
    private final List<Integer> exits = new CopyOnWriteArrayList<>();

    private AlertDialog exitDialog() {
        AlertDialog d = (AlertDialog) dialog();
        assertTrue(d.isShowing());
        ShadowAlertDialog s = shadowOf(d);
        assertEquals("退出游戏", s.getTitle().toString());
        assertEquals("您确定现在离开？", s.getMessage().toString());
        assertEquals("不，再玩一会儿", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("离开", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return d;
    }

    /** Taps "离开": the app finishes and calls System.exit, which the test's SecurityManager turns into an exception. */
    private void leave(AlertDialog d) throws InterruptedException {
        int before = exits.size();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            run(100);
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t != null && !(t instanceof SecurityException)) t = t.getCause();
            assertNotNull(e.toString(), t);
        }
        assertEquals("System.exit called", before + 1, exits.size());
    }

    @Test
    public void backAsksStayOrLeave() throws Exception {
        server.initData.put("open_ball", "1");
        startAndInit();
        openLogin();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // the Back key on the game: stay keeps it; leave finishes it and exits
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog d = exitDialog();
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            run(100);
            assertFalse(d.isShowing());
            assertFalse(main.isFinishing());
            assertTrue(exits.isEmpty());
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            leave(exitDialog());
            assertTrue(main.isFinishing());
            assertEquals(List.of(0), exits);

            // Back on the login activity: the same question
            login.onBackPressed();
            d = exitDialog();
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            run(100);
            assertFalse(d.isShowing());
            assertFalse(login.isFinishing());
            assertEquals(1, exits.size());
            login.onBackPressed();
            leave(exitDialog());
            assertEquals(List.of(0, 0), exits);
        } finally {
            System.setSecurityManager(null);
        }
    }
}
