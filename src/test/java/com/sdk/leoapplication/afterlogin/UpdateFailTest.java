/*
 * Checks that when init turns the update switch on and points the update URL at a file the test
 * server does not have, the app requests that file, shows the download-failure toast, closes its
 * dialog and still goes on to start the login activity.
 */
package com.sdk.leoapplication.afterlogin;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateFailTest extends AppTest {
    @Test
    public void failedDownloadGoesOnToLogin() throws Exception {
        server.initData.put("update_switch", "1");
        server.initData.put("update_url", server.url() + "/download/missing.apk");
        startAndInit();
        // The test waits for the next started activity rather than for the toast, because the
        // login activity starting is the last step of the failed update.
        runUntil("login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(received("/download/missing.apk"));
        assertEquals("更新包下载失败", toast());
        assertFalse(dialog().isShowing());
        next(main, ZRYXActivity.class);
    }
}
