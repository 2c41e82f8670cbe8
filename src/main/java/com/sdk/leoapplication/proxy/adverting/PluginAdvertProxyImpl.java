/*
 * Forwards an app's lifecycle callbacks and ad requests to one plugin object, loaded by reflection
 * from a class name. getInstance hands every caller the same object. init must run first with a
 * non-empty class name, and it loads the plugin only once. Every forwarding method checks mPlugin
 * and does nothing while it is null. So calls made before init, or after init returned early on an
 * empty name, are dropped without error. Ad results can reach the caller only through the
 * SdkAdCallBack handed in, which this class never calls itself.
 */
package com.sdk.leoapplication.proxy.adverting;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.callback.SdkAdCallBack;

import org.json.JSONObject;

/**
 * Description: 插件初始化类
 */
public final class PluginAdvertProxyImpl implements IPluginAdvertProxy {

    /**
     * Created eagerly, so every caller shares this one instance and the plugin it holds in
     * mPlugin.
     */
    private static final PluginAdvertProxyImpl INSTANCE = new PluginAdvertProxyImpl();

    /**
     * The loaded plugin. Only init sets it and nothing clears it, so null means no plugin has been
     * loaded yet.
     */
    private IPluginAdvertProxy mPlugin;


    public static PluginAdvertProxyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化插件
     * @param clsName 插件实现类的类名
     */
    public void init(String clsName) {
        LogUtils.w("PluginAdvertProxyImpl开始初始化插件：" + clsName);
        // Once a plugin is set, later init calls stop here even with a different class name, so
        // the first plugin stays for the life of the process.
        if (mPlugin != null) {
            LogUtils.w("PluginAdvertProxyImpl插件" + clsName + "已初始化");
            return;
        }
        // An empty name returns without loading anything, leaving every proxy method a no-op. A
        // null clsName throws NullPointerException at this equals call.
        if(clsName.equals("")){
            LogUtils.w("PluginAdvertProxyImpl插件的clsName字段为空");
            return;
        }
        try {
            // newInstance runs the class's no-argument constructor. If the class does not
            // implement IPluginAdvertProxy, the cast throws ClassCastException, which none of the
            // catches below handle. It then propagates with mPlugin still null.
            mPlugin = (IPluginAdvertProxy) Class.forName(clsName).newInstance();
            LogUtils.w("PluginAdvertProxyImpl插件" + clsName + "初始化成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.w("PluginAdvertProxyImpl插件" + clsName + "初始化失败#1 message=" + e.getMessage());
            // A missing class, like the two failures below, stops the caller.
            throw new RuntimeException("初始化插件失败：" + clsName);
        } catch (IllegalAccessException e) {
            // Thrown when the class or its no-argument constructor is not accessible from here.
            LogUtils.w("PluginAdvertProxyImpl插件" + clsName + "初始化失败#2 message=" + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("初始化插件失败：" + clsName);
        } catch (InstantiationException e) {
            // Thrown when the class is abstract or an interface, or has no no-argument
            // constructor.
            LogUtils.w("PluginAdvertProxyImpl插件" + clsName + "初始化失败#3 message=" + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("初始化插件失败：" + clsName);
        }
    }



    @Override
    public void attachBaseContext(Application context) {
        // The plugin only sees this callback if init ran before the Application reached
        // attachBaseContext; otherwise this call is dropped.
        if(this.mPlugin != null){
            mPlugin.attachBaseContext(context);
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        if(this.mPlugin != null){
            mPlugin.applicationOnCreate(application);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Context context, Activity activity) {
        if(this.mPlugin != null){
            mPlugin.onCreate(savedInstanceState, context, activity);
        }
    }

    @Override
    public void onStart() {
        if(this.mPlugin != null){
            mPlugin.onStart();
        }
    }

    @Override
    public void onPause() {
        if(this.mPlugin != null){
            mPlugin.onPause();
        }
    }

    @Override
    public void onResume() {
        if(this.mPlugin != null){
            mPlugin.onResume();
        }
    }

    @Override
    public void onStop() {
        if(this.mPlugin != null){
            mPlugin.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if(this.mPlugin != null){
            mPlugin.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        if(this.mPlugin != null){
            mPlugin.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent data) {
        if(this.mPlugin != null){
            mPlugin.onNewIntent(data);
        }
    }

    /**
     * 初始化渠道
     * @param context
     * @param jsonObject
     */
    @Override
    public void initChannel(Context context, JSONObject jsonObject){
        // Passes the channel's JSON configuration through unchanged; parsing it is left to the
        // plugin.
        if(this.mPlugin!=null){
            mPlugin.initChannel(context,jsonObject);
        }
    }

    /**
     * 显示Banner广告
     * @param callBack
     */
    @Override
    public void showBannerAd(SdkAdCallBack callBack){
        if(this.mPlugin!=null){
            mPlugin.showBannerAd(callBack);
        }
    }

    /**
     * 显示Banner广告
     * @param x
     * @param y
     * @param callBack
     */
    @Override
    public void showBannerAd(int x,int y,SdkAdCallBack callBack){
        // x and y pass through unchanged; how they place the banner is decided by the plugin.
        if(this.mPlugin!=null){
            mPlugin.showBannerAd(x,y,callBack);
        }
    }

    /**
     * 关闭Banner广告
     */
    @Override
    public void closeBannerAd(){
        if(this.mPlugin!=null){
            mPlugin.closeBannerAd();
        }
    }

    /**
     * 展示普通插页广告
     * @param callBack
     */
    @Override
    public void showInterstitialAd(SdkAdCallBack callBack){
        if(this.mPlugin!=null){
            mPlugin.showInterstitialAd(callBack);
        }
    }

    /**
     * 展示普通插页广告
     * @param x
     * @param y
     * @param callBack
     */
    @Override
    public void showInterstitialAd(int x,int y,SdkAdCallBack callBack){
        if(this.mPlugin!=null){
            mPlugin.showInterstitialAd(x,y,callBack);
        }
    }

    /**
     * 显示插页视频广告
     * @param callBack
     */
    @Override
    public void showInterstitialVideoAd(SdkAdCallBack callBack){
        if(this.mPlugin!=null){
            mPlugin.showInterstitialVideoAd(callBack);
        }
    }

    /**
     * 显示视频广告
     * @param callBack
     */
    @Override
    public void showVideoAd(SdkAdCallBack callBack){
        if(this.mPlugin!=null){
            mPlugin.showVideoAd(callBack);
        }
    }

    /**
     * 显示原生广告
     * @param callBack
     */
    @Override
    public void showNativeAd(SdkAdCallBack callBack){
        if(this.mPlugin!=null){
            mPlugin.showNativeAd(callBack);
        }
    }

    /**
     * 显示原生广告
     * @param x
     * @param y
     * @param callBack
     */
    @Override
    public void showNativeAd(int x,int y,SdkAdCallBack callBack){
        if(this.mPlugin!=null){
            mPlugin.showNativeAd(x,y,callBack);
        }
    }


    /**
     * onActivityResult:Activity返回结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes pass straight through, so the plugin has to tell its own
        // request codes apart from the host app's.
        if (this.mPlugin != null) {
            mPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onRequestPermissionsResult:动态申请权限回调
     * @param requestCode 请求码
     * @param permissions 申请的权限
     * @param grantResults 申请权限结果
    */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.mPlugin != null) {
            mPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
