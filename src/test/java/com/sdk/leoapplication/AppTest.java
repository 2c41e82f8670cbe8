package com.sdk.leoapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sdk.leoapplication.callback.CallbackManager;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would against the server stand-in: each test class runs in its own JVM
 * (the SDK keeps its state in static fields).
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected SdkServer server;
    /** The result codes that reach MainActivity's callback, as {code, data}. */
    protected final List<Object[]> results = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        System.setProperty("sdk.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the launcher activity. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        recordResults();
        return main;
    }

    /** Keeps the result codes that reach the app's callback, still handing them on to it. */
    protected void recordResults() {
        final SdkResultCallback app = CallbackManager.mResultCallback;
        if (app == null || app instanceof Recorder) {
            return;
        }
        CallbackManager.mResultCallback = new Recorder(app);
    }

    private class Recorder implements SdkResultCallback {
        private final SdkResultCallback app;

        Recorder(SdkResultCallback app) {
            this.app = app;
        }

        @Override
        public void onResult(int code, JSONObject data) {
            results.add(new Object[]{code, data});
            app.onResult(code, data);
        }
    }

    /** Taps "同意" on the privacy dialog. */
    protected void agree(Activity activity) {
        click(ShadowDialog.getLatestDialog(), "instruction_sure");
        recordResults();
    }

    protected void click(Dialog dialog, String id) {
        dialog.findViewById(ResourcesUtil.getViewId(dialog.getContext(), id)).performClick();
    }

    protected <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourcesUtil.getViewId(activity, id));
    }

    /** Lets ms pass, on the clock and on the main looper's (the app also uses timers and threads). */
    protected void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until the condition holds, failing after 15 s. */
    protected void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected boolean hasResult(int code) {
        for (Object[] r : results) {
            if ((int) r[0] == code) {
                return true;
            }
        }
        return false;
    }

    protected JSONObject result(int code) {
        for (Object[] r : results) {
            if ((int) r[0] == code) {
                return (JSONObject) r[1];
            }
        }
        return null;
    }

    protected boolean received(String method) {
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) {
                return true;
            }
        }
        return false;
    }

    /** Brings up the activity that `from` started last, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
