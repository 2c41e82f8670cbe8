/*
 * Covers the ad and statistics plugins as the game page and the activity lifecycle drive them.
 * DemoAdPlugin.calls and DemoStatistics.events are lists the plugins add to, so each step asserts
 * on their last entry or on what they contain. Ad callbacks are read from the scripts recorded for
 * the game WebView. Each call's slice starts at the count taken before it, so only that call's
 * callbacks are compared.
 */
package com.sdk.leoapplication.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.sdk.leoapplication.MainActivity;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.controller.AdvertActionController;
import com.sdk.leoapplication.ui.activity.ZRYXActivity;
import com.sdk.leoapplication.ui.view.dialog.DownloadDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import adplugin.DemoAdPlugin;
import statsplugin.DemoStatistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** advert(type) on the game page through the ad plugin and back to the page; statistics events; lifecycle forwarding. */
public class PluginsTest extends BridgeBase {
    @Test
    public void adsStatisticsAndLifecycle() throws Exception {
        startAndInit();
        assertTrue(DemoAdPlugin.calls.contains("initChannel:topon"));
        // an ad action reported before any login is dropped, as a role report is
        AdvertActionController.postAdAction("0", "show");
        // run(300) gives a request time to reach the server, so the false check means none was
        // sent, not merely none yet.
        run(300);
        assertFalse(received("user.advertActionLog"));
        MainActivity page = login("aduser1");
        String uid = SDK.getInstance().getUserInfo().getUserId();
        // containsAll ignores order and any extra entries. The register and login events carry the
        // uid of the account that login() just created.
        assertTrue(DemoStatistics.events.containsAll(java.util.Arrays.asList("onApplicationCreate", "onCreate", "init", "register:" + uid, "login:" + uid)));

        // each type code reaches its own show call; the plugin's callbacks reach the page
        String[][] cases = {{"0", "showBannerAd", "adShow"}, {"1", "showInterstitialAd", "adShow"},
                {"2", "showInterstitialVideoAd", "adClose"}, {"3", "showVideoAd", "adReWord"}, {"9", "showNativeAd", "adShow"}};
        for (String[] c : cases) {
            // The script count before this call. The subList below starts here, so it holds only
            // the scripts this advert call sent.
            int before = scripts(gameWebView()).size();
            page.advert(c[0]);
            run(300);
            assertEquals(c[1], DemoAdPlugin.calls.get(DemoAdPlugin.calls.size() - 1));
            List<String> sent = scripts(gameWebView()).subList(before, scripts(gameWebView()).size());
            // The first script after every call is the load-success callback. The message argument
            // c[0] names the type code that failed.
            assertEquals(c[0], "javascript:window.H5_PX_JQ_WEBVIEW.advert_callback('adLoadSuccess')", sent.get(0));
            // The second callback depends on the type: close for type 2, reward for type 3, show
            // for the others in the table.
            assertTrue(c[0] + " " + sent, sent.contains("javascript:window.H5_PX_JQ_WEBVIEW.advert_callback('" + c[2] + "')"));
        }
        SDK.getInstance().adCloseBanner();
        run(300);
        assertEquals("closeBannerAd", DemoAdPlugin.calls.get(DemoAdPlugin.calls.size() - 1));
        List<String> sent = scripts(gameWebView());
        assertEquals("javascript:window.H5_PX_JQ_WEBVIEW.advert_callback('adClose')", sent.get(sent.size() - 1));
        // runUntil is used, not an assertion, because the action log may reach the server after
        // the calls above have returned.
        runUntil("ad action log", () -> received("user.advertActionLog"));

        // lifecycle: MainActivity forwards to the SDK and both plugins (its onStop forwards nothing)
        mainController.pause();
        assertEquals("onPause|onPause", last(DemoStatistics.events) + "|" + last(DemoAdPlugin.calls));
        // stop() forwards nothing, so after stop().restart() the last entries are the onStart
        // calls that the restart forwards.
        mainController.stop().restart();
        assertEquals("onStart|onStart", last(DemoStatistics.events) + "|" + last(DemoAdPlugin.calls));
        mainController.resume();
        assertEquals("onResume|onResume", last(DemoStatistics.events) + "|" + last(DemoAdPlugin.calls));
        assertFalse(DemoStatistics.events.contains("onStop"));
        page.onRequestPermissionsResult(0x2003 /* ShowCameraDialog's camera request */,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启相机权限后再试", toast());
        // onActivityResult is protected, so reflection with setAccessible calls it directly, with
        // the install request code, RESULT_OK and no data.
        java.lang.reflect.Method result = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, android.content.Intent.class);
        result.setAccessible(true);
        result.invoke(page, DownloadDialog.installApkCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        // Joins the class name and the request code so one assertion covers both.
        assertEquals(ZRYXActivity.class.getName() + "|33", login.intent.getComponent().getClassName() + "|" + login.requestCode);
        mainController.destroy();
        assertEquals("onDestroy|onDestroy", last(DemoStatistics.events) + "|" + last(DemoAdPlugin.calls));
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
