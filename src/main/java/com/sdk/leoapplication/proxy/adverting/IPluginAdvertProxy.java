/*
 * Declares the hooks an ad plugin receives: application and activity lifecycle events, and channel
 * setup with its ad configuration. It also covers requests to show banner, interstitial,
 * interstitial video, video and native ads, and to close a banner. Every show request reports
 * through an SdkAdCallBack.
 */
package com.sdk.leoapplication.proxy.adverting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.leoapplication.callback.SdkAdCallBack;

import org.json.JSONObject;

/**
 * Contract of an ad plugin, loaded by PluginAdvertProxyImpl from the class named by SDK_AD_PLUGIN.
 * Implementations need a public no-argument constructor.
 */
public interface IPluginAdvertProxy {

    void attachBaseContext(Application context);

    void applicationOnCreate(Application application);

    /**
     * Only onCreate receives the Context and Activity; the later lifecycle hooks take no
     * arguments.
     */
    void onCreate(Bundle savedInstanceState, Context context, Activity activity);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    /**
     * @param advertInfo the ad configuration of the channel
     */
    void initChannel(Context context, JSONObject advertInfo);

    void showBannerAd(SdkAdCallBack callBack);

    /**
     * Banner, interstitial and native ads each have an overload that also passes x and y
     * coordinates.
     */
    void showBannerAd(int x, int y, SdkAdCallBack callBack);

    void closeBannerAd();

    void showInterstitialAd(SdkAdCallBack callBack);

    void showInterstitialAd(int x, int y, SdkAdCallBack callBack);

    void showInterstitialVideoAd(SdkAdCallBack callBack);

    void showVideoAd(SdkAdCallBack callBack);

    void showNativeAd(SdkAdCallBack callBack);

    void showNativeAd(int x, int y, SdkAdCallBack callBack);

    /**
     * The activity-result and permission-result hooks receive the raw values Android passes to an
     * activity.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
