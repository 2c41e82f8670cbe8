package com.sdk.leoapplication.game;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sdk.leoapplication.AppTest;
import com.sdk.leoapplication.ui.view.floatball.RedImage;

import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The app from its start to a logged-in game (open_ball "1"); pages "load" at once and their JS is recorded. */
@Config(shadows = AppTest.PageWebView.class)
public abstract class GameBase extends AppTest {

    /** On a failure, the app's log. */
    @org.junit.Rule
    public org.junit.rules.TestWatcher printLog = new org.junit.rules.TestWatcher() {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description d) {
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
                if (item.type >= android.util.Log.INFO || item.tag.startsWith("ZR")) System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
            System.out.println("toast: " + toast());
        }
    };

    /** The argument of the last call of this page function handed to the WebView, or null. */
    protected static String lastCall(WebView webView, String function) {
        String found = null, head = "javascript:window.H5_PX_JQ_WEBVIEW." + function + "(";
        for (String s : scripts(webView)) {
            if (s.startsWith(head)) found = s.substring(head.length(), s.length() - 1);
        }
        return found;
    }

    /** The float ball: the image view in an app window of the game activity, or null. */
    protected RedImage ball() {
        WindowManager wm = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof RedImage) return (RedImage) v;
        }
        return null;
    }

    protected static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    /** A finger on the ball at screen point (x, y). */
    protected static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the ball, at least 1.5 s after the last one (the ball ignores faster taps). */
    protected void tap(View v) throws InterruptedException {
        Thread.sleep(1600);
        WindowManager.LayoutParams lp = params(v);
        touch(v, MotionEvent.ACTION_DOWN, lp.x + 5, lp.y + 5);
        touch(v, MotionEvent.ACTION_UP, lp.x + 5, lp.y + 5);
        run(600);
    }

    /** The game page reports a role (AndroidCallBack.role), as it does on create / enter. */
    protected void role(String type) throws InterruptedException {
        main.role("r1", "Hero", "10", "s1", "Server 1", type);
        run(1500);
    }

    /** Start, agree, init, the login activity, a new account registered: back in the game with code 3. */
    protected void loginToGame() throws Exception {
        server.initData.put("open_ball", "1");
        loginByRegistering("gamer0001");
        runUntil("login result", () -> hasResult(3));
    }
}
