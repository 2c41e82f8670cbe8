package com.sdk.leoapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app the way a phone would, against the server stand-in, prints the
 * app's log and writes a PNG of each window that shows to target/screens/. Left out of the test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.PhoneToast.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // as on a phone: Retrofit answers on the main thread
        SdkServer server = SdkServer.start();
        System.setProperty("sdk.server", server.url());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity activity = main;
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null) {
                // as a phone would: the activity that the app starts comes up
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + " " + item.tag + ": " + item.msg);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        screen(activity.getWindow().getDecorView(), new File(dir, (n++) + "-" + activity.getClass().getSimpleName() + ".png"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                screen(dialog.getWindow().getDecorView(), new File(dir, (n++) + "-" + dialog.getClass().getSimpleName() + ".png"));
            }
        }
        server.stop();
    }

    private static void screen(View view, File file) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
