package com.sdk.leoapplication.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Back on the game and on the login activity asks "退出游戏"; leaving ends the app (System.exit, caught). */
public class ExitTest extends GameBase {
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

    /** Taps "离开": the app finishes and calls System.exit. */
    private void leave(AlertDialog d) throws Exception {
        assertExits(() -> {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run(100);
        });
    }

    @Test
    public void backAsksStayOrLeave() throws Exception {
        server.initData.put("open_ball", "1");
        startAndInit();
        openLogin();
        // the Back key on the game: stay keeps it; leave finishes it and exits
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = exitDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(100);
        assertFalse(d.isShowing());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        leave(exitDialog());
        assertTrue(main.isFinishing());

        // Back on the login activity: the same question
        login.onBackPressed();
        d = exitDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(100);
        assertFalse(d.isShowing());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        leave(exitDialog());
    }
}
