package com.sdk.leoapplication.login;

import android.app.Dialog;
import android.content.Intent;

import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A second start, with the agreement stored: no dialog, init at once. */
public class LaunchAgainTest extends UserFlow {

    @Test
    public void secondStartInitialisesWithoutAsking() throws Exception {
        MainActivity first = startMain();
        agree(first);
        runUntil("init result", () -> hasResult(1));
        assertEquals("1", server.requests.get(0).params.get("install"));
        Dialog agreement = dialog();

        // the answer may come while the activity is still being set up, before a recorder could wrap its
        // callback: the host's callback logs each code 1 it gets
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(agreement, dialog());
        runUntil("second init result", () -> logCount("MainActivity###初始化成功") == 2);
        assertEquals(2, count("user.init"));
        assertEquals("0", last("user.init").params.get("install"));

        runUntil("login activity", () -> shadowOf(second).peekNextStartedActivity() != null);
        Intent login = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(ZRYXActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0x21, login.getIntExtra("SHOW_TAG_FRAGMENT", 0));
    }
}
