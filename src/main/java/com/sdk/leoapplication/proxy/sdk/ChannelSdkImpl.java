/*
 * Routes a game's SDK calls to two plugin proxies: PluginProxyImpl handles login, pay and role
 * events, and PluginAdvertProxyImpl handles ads, while most lifecycle callbacks go to both, plugin
 * proxy first. Setup has a fixed order: attachBaseContext stores the Application and loads plugin
 * configs, but only in the main process, and init later needs that Application to build its SpUtil
 * store. init checks for a game id, then permissionYes forwards onCreate and sends an activation
 * request whose reply saves service and ad settings into SdkManager config and sets the init
 * flags. Most state is static, so all instances share the Application, Activity, init flags and
 * the last role parameters.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.CallbackManager;
import com.sdk.leoapplication.callback.RealResultListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.controller.EventController;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.adverting.PluginAdvertProxyImpl;
import com.sdk.leoapplication.proxy.plugin.PluginProxyImpl;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;
import com.sdk.leoapplication.util.DeviceUtil;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.SharedPreferencesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.SpUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelSdkImpl extends SdkImpl {
    /**
     * Set only by attachBaseContext in the main process; getApplication throws until then.
     */
    private static Application mApplication;
    /**
     * Set by init before the game id check, so getActivity works even when init stops at the error
     * dialog.
     */
    private static Activity mActivity;
    /**
     * Always written together with shouldBeInit by setInitStatus, so the two flags never differ.
     */
    private static boolean isInitSuccess;
    private static boolean isNeedRequestPermission = true;
    private static boolean shouldBeInit;
    /**
     * Each role field keeps the last parameters passed for its event type; only the enter one is
     * readable, through getEnterRoleParam.
     */
    private static RoleParam mCreateRoleParam;
    private static RoleParam mEnterRoleParam;
    private static RoleParam mLevelRoleParam;
    /**
     * Per instance and created in init, so permissionYes and its network reply need init to have
     * run first.
     */
    private SpUtil sp;

    @Override
    public void applicationOnCreate(Application application) {
        getOAID(application);
        // Unlike the plugin proxy below, the ad proxy gets applicationOnCreate in every process of
        // the app, as does the OAID lookup above.
        PluginAdvertProxyImpl.getInstance().applicationOnCreate(application);
        LogUtil.d("ChannelSdkImpl");
        //多进程时防止重复初始化
        if (shouldInit(application)) {
            PluginProxyImpl.getInstance().applicationOnCreate(application);
        }
    }
    /**
     * 获取OAID
     */
    public void getOAID(final Context context) {
        try {
            // The identifier comes back through the listener, not as a return value; it is stored
            // under "SdkOaid" only when supported, so otherwise any earlier stored value stays as
            // it was.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    if (idSupplier == null) {
                        return;
                    }
                    LogUtil.d("AppApplication获取设备参数oaid 是否支持 ==>" + idSupplier.isSupported());
                    if (idSupplier.isSupported()) {
                        LogUtil.d("AppApplication获取设备参数oaid idSupplier.getOAID()=" +
                                idSupplier.getOAID());

                        SharedPreferencesUtil.putString(context, "SdkOaid",
                                idSupplier.getOAID());
                    } else {
                        LogUtil.d("AppApplication获取设备参数oaid为空 不赋值");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("AppApplication获取设备参数oaid 异常");
            e.printStackTrace();
        }

    }

    /**
     * True only when a running process has this pid and a name equal to the application's default
     * process name, that is, when this is the main process. For a secondary process named
     * "pkg:remote" against main name "pkg", no entry matches and it returns false; a null process
     * list also gives false, which skips plugin setup.
     */
    private boolean shouldInit(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String mainProcessName = application.getApplicationInfo().processName;
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PluginProxyImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginProxyImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login() {
        // If init has not succeeded, waits 3000 ms once on a Handler bound to the calling thread's
        // Looper and then logs in without checking the flag again.
        if (!isInitSuccess()) {
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                   PluginProxyImpl.getInstance().login();
                }
            };
            handler.postDelayed(runnable, 3000);
        } else {
            PluginProxyImpl.getInstance().login();
        }
    }

    @Override
    public void logout() {
        PluginProxyImpl.getInstance().logout();
    }

    @Override
    public void pay(PayParam param) {
        PluginProxyImpl.getInstance().pay(param);
    }

    @Override
    public boolean onBackPressed() {
        return PluginProxyImpl.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PluginProxyImpl.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PluginProxyImpl.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void attachBaseContext(Application application) {
        // Plugin config must be loaded with init before attachBaseContext is forwarded; in other
        // processes nothing is stored, so getApplication there throws.
        if (shouldInit(application)) {
            ChannelSdkImpl.mApplication = application;
            PluginProxyImpl.getInstance().init(SdkManager.readSdkConfig("SDK_PLUGIN"));
            PluginProxyImpl.getInstance().attachBaseContext(application);
            PluginAdvertProxyImpl.getInstance().init(SdkManager.readSdkConfig("SDK_AD_PLUGIN"));
        }
    }

    @Override
    public Application getApplication() {
        // Throws instead of returning null so a missed attachBaseContext call shows up at once.
        if (mApplication == null) {
            throw new NullPointerException("未调用attachBaseContext方法");
        }
        return mApplication;
    }

    @Override
    public Activity getActivity() {
        if (mActivity == null) {
            throw new NullPointerException("未调用onCreate方法");
        }
        return mActivity;
    }

    @Override
    public boolean isShouldBeInit() {
        return shouldBeInit;
    }

    @Override
    public void setInitStatus(boolean status) {
        // Writes both flags, so isShouldBeInit and isInitSuccess always agree.
        isInitSuccess = status;
        shouldBeInit = status;
    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    @Override
    public void setResultCallback(SdkResultCallback callback) {
        CallbackManager.mResultCallback = callback;
    }

    @Override
    public void sendResult(int code, JSONObject resultMsg) {
        // Forwards to the callback last set through setResultCallback, which is held in a static
        // CallbackManager field shared by all callers.
        CallbackManager.mResultCallback.onResult(code, resultMsg);
    }

    @Override
    public void onStart() {
        PluginProxyImpl.getInstance().onStart();
        PluginAdvertProxyImpl.getInstance().onStart();
    }

    @Override
    public void onPause() {
        PluginProxyImpl.getInstance().onPause();
        PluginAdvertProxyImpl.getInstance().onPause();
    }

    @Override
    public void onResume() {
        PluginProxyImpl.getInstance().onResume();
        PluginAdvertProxyImpl.getInstance().onResume();
    }

    @Override
    public void onStop() {
        PluginProxyImpl.getInstance().onStop();
        PluginAdvertProxyImpl.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        PluginProxyImpl.getInstance().onDestroy();
        PluginAdvertProxyImpl.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        PluginProxyImpl.getInstance().onRestart();
        PluginAdvertProxyImpl.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PluginProxyImpl.getInstance().onNewIntent(intent);
        PluginAdvertProxyImpl.getInstance().onNewIntent(intent);
    }

    @Override
    public void initChannelSDK() {
        PluginProxyImpl.getInstance().initChannelSDK();
    }

    @Override
    public void init(Bundle bundle, final Context context, Activity activity, SdkCallback privacyCallback) {
        mActivity = activity;
        // With no game id, a dialog is shown whose only button ends the process with
        // System.exit(0); plugin onCreate and activation never run in that case.
        if (TextUtils.isEmpty(SdkManager.readSdkConfig("game_id"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("获取GameId为空,应用没初始化,请继承AppApplication");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
        } else {
            // SpUtil is built on mApplication, so attachBaseContext must already have run in this
            // process.
            sp = SpUtil.init(mApplication);
            permissionYes(bundle, context, activity, privacyCallback);
        }
    }

    /**
     * 授权成功处理逻辑
     */
    public void permissionYes(Bundle bundle, final Context context, Activity activity, SdkCallback privacyCallback) {
        // Both proxies get onCreate before the activation request is sent.
        PluginProxyImpl.getInstance().onCreate(bundle, context, activity);
        PluginAdvertProxyImpl.getInstance().onCreate(bundle, context, activity);
        // Defaults to "1" until the first reply with state 1 writes "0", so the server is told
        // this is a first activation until one succeeds.
        String isInstall = sp.getString("isInstall", "1");
        //基础请求参数
        SdkManager sdkManager = SdkManager.getInstance();

        //渠道sdk激活接口调用
        RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class)
                .reportActive(isInstall,DeviceUtil.getVersionName(), sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        String message;
                        // Made up front but shown only when a refusal carries a non-empty message.
                        final Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        // An empty body (an HTTP error) counts as refused (code 2).
                        if (body == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        try {
                            String json = body.string();
                            final JSONObject jsonObject = new JSONObject(json);
                            // optInt gives 0 when "state" is missing, so such a response counts as
                            // refused (code 2).
                            int state = jsonObject.optInt("state");
                            LogUtil.d("channelSDK state:" + state);
                            // On state 1, service contact settings are saved and init success is
                            // set and sent before the ad block is looked at; optString yields an
                            // empty string for a missing key, so absent fields are saved as empty
                            // strings.
                            if (state == 1) {
                                sp.putString("isInstall", "0");
                                JSONObject data = jsonObject.optJSONObject("data");
                                String service_qq = data.optString("service_qq");
                                String service_kf = data.optString("service_kf");
                                String service_gzh = data.optString("service_gzh");
                                String service_phone = data.optString("service_phone");
                                String service_time = data.optString("service_time");
                                String service_email = data.optString("service_email");
                                String game_group_name = data.optString("game_group_name");
                                SdkManager.saveSdkConfig("service_qq", service_qq);
                                SdkManager.saveSdkConfig("service_kf", service_kf);
                                SdkManager.saveSdkConfig("service_gzh", service_gzh);
                                SdkManager.saveSdkConfig("service_phone", service_phone);
                                SdkManager.saveSdkConfig("service_time", service_time);
                                SdkManager.saveSdkConfig("service_email", service_email);
                                SdkManager.saveSdkConfig("game_group_name", game_group_name);
                                setInitStatus(true);
                                sendInitSuccess();
//                        state正常,拿到数据，广告初始化

                                JSONObject advert_info = data.optJSONObject("advert_info");
                                // Ad settings are saved only when data holds an advert_info
                                // object; without it, init still counts as succeeded.
                                if (advert_info != null) {
                                    JSONObject channel_info = advert_info.optJSONObject("channel_info");
                                    String channel_name = channel_info.optString("channel_name");
                                    String ad_appid = channel_info.optString("ad_appid");
                                    String ad_appkey = channel_info.optString("ad_appkey");
                                    String ad_appsecret = channel_info.optString("ad_appsecret");
                                    JSONObject advert_type = advert_info.optJSONObject("advert_type");
                                    String banner = advert_type.optString("banner");
                                    String video = advert_type.optString("video");
                                    String nativeId = advert_type.optString("native");
                                    String insert_screen = advert_type.optString("insert_screen");
                                    SdkManager.saveSdkConfig("channel_name", channel_name);
                                    SdkManager.saveSdkConfig("ad_appid", ad_appid);
                                    SdkManager.saveSdkConfig("ad_appkey", ad_appkey);
                                    SdkManager.saveSdkConfig("ad_appsecret", ad_appsecret);

                                    SdkManager.saveSdkConfig("banner", banner);
                                    SdkManager.saveSdkConfig("video", video);
                                    SdkManager.saveSdkConfig("nativeId", nativeId);
                                    SdkManager.saveSdkConfig("insert_screen", insert_screen);

                                    Log.i("jill", "channel_name=" + channel_name);

                                    // Only these two channel names start the ad channel, both with
                                    // the full advert_info; any other name still saves the
                                    // settings but starts no ad channel.
                                    if (channel_name.equals("topon")) {
                                        PluginAdvertProxyImpl.getInstance().initChannel(context, advert_info);
                                    } else if (channel_name.equals("vivo")) {
                                        PluginAdvertProxyImpl.getInstance().initChannel(context, advert_info);
                                    }
                                }
                            } else {
                                // Any state other than 1 shows the server's message, if any,
                                // clears the init flags and reports code 2 with an empty JSON
                                // object.
                                message = jsonObject.optString("message");
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    toast.setText(message);
                                    toast.show();
                                }
                                setInitStatus(false);
                                sendResult(2, new JSONObject());
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure, like an unreadable reply, counts as refused (code 2).
                        LogUtil.d("channelSDK onResponse,onFailure" + t.toString());
                        setInitStatus(false);
                        sendResult(2, new JSONObject());
                    }
                });

        // Runs right after the request is queued, not after its reply, so
        // privacyCallback.onSuccess fires before the init result is known.
        PluginProxyImpl.getInstance().initChannelSDK();
        privacyCallback.onSuccess();
    }

    @Override
    public void role(String type, RoleParam params) {
        // A null type throws NullPointerException, because a switch on a String dereferences it.
        // Every type is logged, then sent to its own handler.
        switch (type) {
            case "create":
                LogUtils.w("role ->" + type);
                createRole(params);
                break;

            case "enter":
                LogUtils.w("role ->" + type);
                enterGame(params);
                break;

            case "levelup":
            // "levelup" and "level" are treated the same: both go to roleUpLevel and also report
            // red packet type "1".
            case "level":
                LogUtils.w("role ->" + type);
                roleUpLevel(params);
                ShowRedPacketIcon.getInstance().uploadRedPacketType("1");
                break;

            default:
                LogUtils.w("role ->" + type);
                // Any other type is only posted as an event and never reaches the plugin proxy.
                uploadOtherType(type,params);
                break;
        }
    }

    /**
     * 创建角色
     */
    public void createRole(RoleParam params) {
        // Stores the parameters, posts a "create" event and then forwards them to the plugin
        // proxy; enterGame and roleUpLevel below do the same for their own types.
        mCreateRoleParam = params;
        EventController.postSdkEvent("create", mCreateRoleParam);
        PluginProxyImpl.getInstance().createRole(mCreateRoleParam);
    }

    /**
     * 进入游戏
     */
    public void enterGame(RoleParam params) {
        mEnterRoleParam = params;
        EventController.postSdkEvent("enter", mEnterRoleParam);
        PluginProxyImpl.getInstance().enterGame(mEnterRoleParam);
    }

    /**
     * 角色升级
     */
    public void roleUpLevel(RoleParam params) {
        mLevelRoleParam = params;
        EventController.postSdkEvent("levelup", mLevelRoleParam);
        PluginProxyImpl.getInstance().roleUpLevel(mLevelRoleParam);
    }

    /**
     * 上报任意类型
     *
     * @param type   类型
     * @param params 参数
     */
    public void uploadOtherType(String type, RoleParam params) {
        // Posts the event only; unlike the three role methods above, nothing is stored or
        // forwarded to the plugin proxy.
        EventController.postSdkEvent(type, params);
    }

    @Override
    public RoleParam getEnterRoleParam() {
        // Null until enterGame has been called at least once.
        return mEnterRoleParam;
    }

    @Override
    public void advertingShow(String type, final SdkAdCallBack listener) {

        // Type codes: "0" banner, "1" interstitial, "2" interstitial video, "3" video, any other
        // string native. A null type throws NullPointerException.
        if(type.equals("0")){
            PluginAdvertProxyImpl.getInstance().showBannerAd(listener);
        } else if(type.equals("1")){
            PluginAdvertProxyImpl.getInstance().showInterstitialAd(listener);
        } else if(type.equals("2")){
            PluginAdvertProxyImpl.getInstance().showInterstitialVideoAd(listener);
        } else if(type.equals("3")){
            PluginAdvertProxyImpl.getInstance().showVideoAd(listener);
        } else {
            PluginAdvertProxyImpl.getInstance().showNativeAd(listener);
        }
    }

    @Override
    public void advertingShow(String type, int x,int y,final SdkAdCallBack listener) {
        // Same codes as above, but x and y are passed on only for banner, interstitial and native
        // ads; for "2" and "3" they are dropped.
        if(type.equals("0")){
            PluginAdvertProxyImpl.getInstance().showBannerAd(x,y,listener);
        } else if(type.equals("1")){
            PluginAdvertProxyImpl.getInstance().showInterstitialAd(x,y,listener);
        } else if(type.equals("2")){
            PluginAdvertProxyImpl.getInstance().showInterstitialVideoAd(listener);
        } else if(type.equals("3")){
            PluginAdvertProxyImpl.getInstance().showVideoAd(listener);
        } else {
            PluginAdvertProxyImpl.getInstance().showNativeAd(x,y,listener);
        }
    }
    @Override
    public void adCloseBanner() {
        PluginAdvertProxyImpl.getInstance().closeBannerAd();
    }

    /**
     * This implementation has no float ball, so it returns null; the next four getters likewise
     * return fixed values: false, null, null and null.
     */
    @Override
    public FloatBallView getFloatBallView() {
        return null;
    }

    @Override
    public boolean isSdkLogoutFlag() {
        return false;
    }

    @Override
    public RealResultListener getRealListener() {
        return null;
    }

    @Override
    public String getRandomUserName() {
        return null;
    }

    @Override
    public String getRandomPsw() {
        return null;
    }
}
