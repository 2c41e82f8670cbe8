package com.sdk.leoapplication.vivo;

import android.content.Context;
import android.widget.Toast;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.AppTestRunner;
import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/** The vivo channel build (assets of src/vivo/assets) run from the app's start. */
@RunWith(AppTestRunner.Vivo.class)
@Config(shadows = VivoBase.PhoneToast.class)
abstract class VivoBase extends AppTest {
    protected MainActivity main;

    /** On a phone Retrofit answers on the main thread: its Android platform, chosen when java.vm.name is Dalvik. */
    @Before
    public void runAsDalvik() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** A phone's Toast.makeText takes a null text (ChannelSdkImpl sets it later); Robolectric's would throw. */
    @Implements(Toast.class)
    public static class PhoneToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** Start, agree: ChannelSdkImpl's init answers code 1. */
    protected void startAndInit() throws Exception {
        main = startMain();
        agree(main);
        runUntil("init result", () -> hasResult(1));
    }

    /** The object the game page reaches as window.AndroidCallBack. */
    protected MainActivity bridge() {
        com.tencent.smtt.sdk.WebView x5 = main.findViewById(R.id.tbs_container);
        return (MainActivity) shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("AndroidCallBack");
    }

    protected String pageUrl() {
        com.tencent.smtt.sdk.WebView x5 = main.findViewById(R.id.tbs_container);
        return shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
    }

    /** The last request of that method (or path), or null. */
    protected SdkServer.Received last(String method) {
        SdkServer.Received found = null;
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals(method)) {
                found = r;
            }
        }
        return found;
    }

    /** The user.log request that reported this event (UploadEvent), or null. */
    protected SdkServer.Received event(String event) {
        for (SdkServer.Received r : server.requests) {
            if (r.method.equals("user.log") && event.equals(r.params.get("event"))) {
                return r;
            }
        }
        return null;
    }

    protected int count(int code) {
        int n = 0;
        for (Object[] r : results) {
            n += (int) r[0] == code ? 1 : 0;
        }
        return n;
    }

    protected static boolean logged(String text) {
        return logCount(text) > 0;
    }

    protected static int logCount(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg != null && item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
