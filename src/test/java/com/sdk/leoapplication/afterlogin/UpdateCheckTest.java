/*
 * Turns on update_switch and checks that the update runs before login. It waits for the installer
 * to be started, then checks that the download dialog reached 100 and closed and that the APK was
 * fetched. The install intent must point at the downloaded file through the app's fileprovider.
 * Login must not start until the installer returns a result, even a cancel.
 */
package com.sdk.leoapplication.afterlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.ui.view.dialog.DownloadDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTest {
    @Test
    public void updateDownloadsAndInstallsThenLoginShows() throws Exception {
        server.initData.put("update_switch", "1");
        startAndInit();
        // The installer is started for a result; waiting for it means the download has finished.
        runUntil("installer", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Dialog download = dialog();
        assertEquals(100, ((ProgressBar) in(download, "pb_load")).getProgress());
        assertFalse(download.isShowing());
        assertTrue(received("/download/app.apk"));

        ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DownloadDialog.installApkCode, install.requestCode);
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertEquals(main.getPackageName() + ".fileprovider", install.intent.getData().getAuthority());
        // The file name is taken from the content URI's last path segment and looked up in the
        // app's external downloads directory.
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), install.intent.getData().getLastPathSegment());
        assertEquals("update package " + server.url(), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The same intent also shows as the next started activity, so it must be consumed before
        // checking that nothing else started.
        assertEquals(install.intent, shadowOf(main).getNextStartedActivity());
        assertNull("login waits for the installer", shadowOf(main).peekNextStartedActivity());

        // the installer returns: the login screen opens
        shadowOf(main).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        run(100);
        next(main, ZRYXActivity.class);
    }
}
