// Stand-in for an ad network plugin (the class that config SDK_AD_PLUGIN names, e.g. a TopOn or vivo ad
// adapter), which is not part of this project and not on Maven Central. It shows no real ads: once
// initChannel has given it the advert info, an ad whose position id is set there "loads" and "shows" at
// once, a video plays to its end, and a banner stays until closeBannerAd.
package adplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.controller.AdvertActionController;
import com.sdk.leoapplication.proxy.adverting.IPluginAdvertProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Ad plugin stand-in; every call it gets is kept in {@link #calls}. */
public class DemoAdPlugin implements IPluginAdvertProxy {

    private static final String TAG = "DemoAdPlugin";

    public static final List<String> calls = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JSONObject advertInfo;
    private SdkAdCallBack bannerCallBack;

    @Override
    public void attachBaseContext(Application context) {
        record("attachBaseContext");
    }

    @Override
    public void applicationOnCreate(Application application) {
        record("applicationOnCreate");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Context context, Activity activity) {
        record("onCreate");
    }

    @Override
    public void onStart() {
        record("onStart");
    }

    @Override
    public void onPause() {
        record("onPause");
    }

    @Override
    public void onResume() {
        record("onResume");
    }

    @Override
    public void onStop() {
        record("onStop");
    }

    @Override
    public void onDestroy() {
        record("onDestroy");
    }

    @Override
    public void onRestart() {
        record("onRestart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        record("onNewIntent");
    }

    @Override
    public void initChannel(Context context, JSONObject advertInfo) {
        this.advertInfo = advertInfo;
        JSONObject channelInfo = advertInfo.optJSONObject("channel_info");
        record("initChannel:" + (channelInfo == null ? "" : channelInfo.optString("channel_name")));
    }

    @Override
    public void showBannerAd(SdkAdCallBack callBack) {
        record("showBannerAd");
        showBanner(callBack);
    }

    @Override
    public void showBannerAd(int x, int y, SdkAdCallBack callBack) {
        record("showBannerAd:" + x + "," + y);
        showBanner(callBack);
    }

    @Override
    public void closeBannerAd() {
        record("closeBannerAd");
        final SdkAdCallBack callBack = bannerCallBack;
        if (callBack == null) {
            return;
        }
        bannerCallBack = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.adClose();
                action("banner", "close");
            }
        });
    }

    @Override
    public void showInterstitialAd(SdkAdCallBack callBack) {
        record("showInterstitialAd");
        show("interstitial", "insert_screen", callBack, false, false);
    }

    @Override
    public void showInterstitialAd(int x, int y, SdkAdCallBack callBack) {
        record("showInterstitialAd:" + x + "," + y);
        show("interstitial", "insert_screen", callBack, false, false);
    }

    @Override
    public void showInterstitialVideoAd(SdkAdCallBack callBack) {
        record("showInterstitialVideoAd");
        show("interstitial_video", "insert_screen", callBack, true, false);
    }

    @Override
    public void showVideoAd(SdkAdCallBack callBack) {
        record("showVideoAd");
        show("video", "video", callBack, true, true);
    }

    @Override
    public void showNativeAd(SdkAdCallBack callBack) {
        record("showNativeAd");
        show("native", "native", callBack, false, false);
    }

    @Override
    public void showNativeAd(int x, int y, SdkAdCallBack callBack) {
        record("showNativeAd:" + x + "," + y);
        show("native", "native", callBack, false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult:" + requestCode + "," + resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult:" + requestCode);
    }

    private void showBanner(final SdkAdCallBack callBack) {
        if (show("banner", "banner", callBack, false, false)) {
            bannerCallBack = callBack;
        }
    }

    /**
     * Answers the callback on the main thread: a load failure when no position id is configured
     * for the ad kind, otherwise load and show, then for a played video the reward (if any) and the close.
     *
     * @return whether the ad was shown
     */
    private boolean show(final String type, String positionKey, final SdkAdCallBack callBack,
                         final boolean played, final boolean rewarded) {
        JSONObject advertType = advertInfo == null ? null : advertInfo.optJSONObject("advert_type");
        final boolean loaded = advertType != null && !TextUtils.isEmpty(advertType.optString(positionKey));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    callBack.adLoadFail();
                    action(type, "load_fail");
                    return;
                }
                callBack.adLoadSuccess();
                action(type, "load_success");
                callBack.adShow();
                action(type, "show");
                if (rewarded) {
                    callBack.adReWord();
                    action(type, "reward");
                }
                if (played) {
                    callBack.adClose();
                    action(type, "close");
                }
            }
        });
        return loaded;
    }

    private void action(String type, String status) {
        Log.i(TAG, type + " " + status);
        // postAdAction needs the signed-in user (the game mode never sets isLogin)
        if (SDK.getInstance().getUserInfo() != null) {
            AdvertActionController.postAdAction(type, status);
        }
    }

    private void record(String call) {
        calls.add(call);
        Log.i(TAG, call);
    }
}
