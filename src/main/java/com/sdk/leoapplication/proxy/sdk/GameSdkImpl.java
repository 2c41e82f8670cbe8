/*
 * Game SDK entry point that routes host-app lifecycle, login, role reporting, payment and ad
 * requests to the statistics and ad plugin singletons and to the SDK's own screens. The
 * Application hooks set up the plugins only in the main process. init then stores the activity,
 * checks game_id and starts the activation request, whose response saves server config through
 * SdkManager.saveSdkConfig, records the init status and sets isUpdate. login polls isUpdate every
 * second before it checks for an update and opens the login screen. Most state (activity, role
 * params, listener, red packet polling) is static, so every instance shares it.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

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
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.adverting.PluginAdvertProxyImpl;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.ui.activity.BaseActivity;
import com.sdk.leoapplication.ui.view.dialog.DownloadDialog;
import com.sdk.leoapplication.ui.view.dialog.PayDialog;
import com.sdk.leoapplication.ui.view.dialog.RedPacketDialog;
import com.sdk.leoapplication.ui.view.dialog.ShowCameraDialog;
import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.DeviceUtil;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.SharedPreferencesUtil;
import com.sdk.leoapplication.util.ShowRedPacketIcon;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.onelogin.OneLoginUtils;
import com.sdk.leoapplication.util.sql.DbHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameSdkImpl extends SdkImpl {

    /**
     * Instance flag set true only on a successful activation response; login keeps rescheduling
     * itself until it is true, so a failed activation leaves login waiting.
     */
    private boolean isUpdate = false;
    /**
     * Set at the end of applicationOnCreate once the OAID request and one-login init have been
     * started; it does not wait for the OnSupport callback.
     */
    private boolean isInitOAIDFinish = false;
    /**
     * The fields from here on are static, so values stored through one instance are seen by all of
     * them.
     */
    private static RealResultListener mRealResultListener;
    private static RoleParam mEnterRoleParam;
    private static RoleParam mCreateRoleParam;
    private static RoleParam mLevelRoleParam;
    private static FloatBallView mFloatBallView;
    private static boolean isInitSuccess = false;
    private static boolean shouldBeInit = false;
    /**
     * Plain holder exposed through isSdkLogoutFlag/setSdkLogoutFlag; nothing in this class reads
     * it.
     */
    private static boolean SDK_LOGOUT_FLAG = false;
    private static Application mApplication;
    private static Activity mActivity;
    private static String randomUserName;
    private static String randomPsw;

    @Override
    public String getRandomUserName() {
        return randomUserName;
    }

    @Override
    public void setRandomUserName(String randomUserName) {
        GameSdkImpl.randomUserName = randomUserName;
    }

    @Override
    public String getRandomPsw() {
        return randomPsw;
    }

    @Override
    public void setRandomPsw(String randomPsw) {
        GameSdkImpl.randomPsw = randomPsw;
    }

    /**
     * Always returns true, so the caller treats back as handled whatever the user picks; only the
     * positive button finishes the SDK activity and then ends the whole process with System.exit.
     */
    @Override
    public boolean onBackPressed() {
        new AlertDialog.Builder(mActivity).setTitle("退出游戏")
                .setMessage("您确定现在离开？")
                .setNegativeButton("不，再玩一会儿", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                })
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The negative button needs no body because an AlertDialog button click
                        // dismisses the dialog by itself.
                        dialog.dismiss();
                        SDK.getInstance().getActivity().finish();
                        System.exit(0);
                    }
                }).show();
        return true;
    }

    @Override
    public void setRealListener(RealResultListener listener) {
        mRealResultListener = listener;
    }

    @Override
    public RoleParam getEnterRoleParam() {
        return mEnterRoleParam;
    }

    @Override
    public RealResultListener getRealListener() {
        return mRealResultListener;
    }

    @Override
    public void setFloatBallView(FloatBallView floatBallView) {
        mFloatBallView = floatBallView;
    }

    @Override
    public FloatBallView getFloatBallView() {
        return mFloatBallView;
    }

    @Override
    public boolean isSdkLogoutFlag() {
        return SDK_LOGOUT_FLAG;
    }

    @Override
    public void setSdkLogoutFlag(boolean sdkLogoutFlag) {
        SDK_LOGOUT_FLAG = sdkLogoutFlag;
    }

    /**
     * Throws while mApplication is unset, which also happens when both Application hooks ran but
     * shouldInit rejected the process.
     */
    @Override
    public Application getApplication() {
        if (mApplication == null) {
            throw new NullPointerException("未调用attachBaseContext方法");
        }
        return mApplication;
    }

    /**
     * Plugin init runs only in the main process; each plugin receives the config value stored
     * under its own key.
     */
    @Override
    public void attachBaseContext(Application application) {
        if (shouldInit(application)) {
            mApplication = application;
            StatisticsImpl.getInstance().init(SdkManager.readSdkConfig("SDK_STATISTICS_PLUGIN"));
            PluginAdvertProxyImpl.getInstance().init(SdkManager.readSdkConfig(
                    "SDK_AD_PLUGIN"));
        }
    }

    /**
     * Plugin callbacks are limited to the main process, but the OAID lookup and one-login init
     * below run in every process that calls this.
     */
    @Override
    public void applicationOnCreate(Application application) {
        if (shouldInit(application)) {
            mApplication = application;
            StatisticsImpl.getInstance().onApplicationCreate(application);
            PluginAdvertProxyImpl.getInstance().applicationOnCreate(application);
        }
        LogUtils.w("GameSdkImpl -> applicationOnCreate", "用户是否同意隐私协议：" + AgreementUtils.isAgreePrivacyPolicy(application));
        //获取OAID
        getOAID(application);
        //一键登录-初始化
        OneLoginUtils.init(application);
        isInitOAIDFinish = true;
    }

    /**
     * Stores the OAID in shared preferences under "SdkOaid" from the identifier callback; a null
     * supplier or an unsupported device leaves any earlier stored value in place.
     */
    private void getOAID(final Context context) {
        try {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    if (idSupplier == null) {
                        return;
                    }
                    LogUtils.w("GameSdkImpl -> getOAID", "获取设备参数oaid 是否支持 ==>" + idSupplier.isSupported());
                    if (idSupplier.isSupported()) {
                        LogUtils.w("GameSdkImpl -> getOAID", "获取设备参数oaid idSupplier.getOAID()=", idSupplier.getOAID());
                        SharedPreferencesUtil.putString(context, "SdkOaid", idSupplier.getOAID());
                    } else {
                        LogUtils.e("GameSdkImpl -> getOAID", "获取设备参数oaid为空 不赋值");
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("GameSdkImpl -> getOAID", "获取设备参数oaid 异常");
            e.printStackTrace();
        }

    }


    /**
     * Throws until init has stored an activity; init stores it before its game_id check, so this
     * works even when init stops at the error dialog.
     */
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

    /**
     * Sets both flags together, so a failed activation also clears shouldBeInit, which init set to
     * true beforehand.
     */
    @Override
    public void setInitStatus(boolean status) {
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

    /**
     * Dereferences the callback stored by setResultCallback, so calling this before that setter
     * throws a NullPointerException.
     */
    @Override
    public void sendResult(int statusCode, JSONObject jsonObject) {
        CallbackManager.mResultCallback.onResult(statusCode, jsonObject);
    }

    /**
     * Each lifecycle hook below forwards to the statistics plugin first and the ad plugin second.
     */
    @Override
    public void onStart() {
        StatisticsImpl.getInstance().onStart();
        PluginAdvertProxyImpl.getInstance().onStart();
    }

    @Override
    public void onPause() {
        StatisticsImpl.getInstance().onPause();
        PluginAdvertProxyImpl.getInstance().onPause();
    }

    @Override
    public void onResume() {
        StatisticsImpl.getInstance().onResume();
        PluginAdvertProxyImpl.getInstance().onResume();
    }

    @Override
    public void onStop() {
        StatisticsImpl.getInstance().onStop();
        PluginAdvertProxyImpl.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        StatisticsImpl.getInstance().onDestroy();
        PluginAdvertProxyImpl.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        StatisticsImpl.getInstance().onRestart();
        PluginAdvertProxyImpl.getInstance().onRestart();
    }

    /**
     * Returns true only when the running-process entry whose pid matches this process also carries
     * the main process name from ApplicationInfo; for example a secondary process of the same app
     * has a matching pid but a different name and gets false, and a null process list also gives
     * false.
     */
    private boolean shouldInit(Application mApplication) {
        ActivityManager am = ((ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String mainProcessName = mApplication.getApplicationInfo().processName;
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs a non-empty game_id in the SDK config; without it a blocking dialog is shown whose
     * only button ends the process, and no further setup happens.
     */
    @Override
    public void init(final Bundle savedInstanceState, final Context context, final Activity mActivity, final SdkCallback callback) {
        GameSdkImpl.mActivity = mActivity;
        if (TextUtils.isEmpty(SdkManager.readSdkConfig("game_id"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("获取GameId为空,应用没初始化,请继承AppApplication");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0);
                }
            });
            builder.show();
            return;
        }
        // The database helper and shouldBeInit are set up before permissionYes, so the activation
        // and plugin calls it triggers already have them.
        DbHelper.getInstance().init(context);
        shouldBeInit = true;

        permissionYes(savedInstanceState, context, mActivity, callback);


    }

    /**
     * callback.onSuccess fires before activation completes; the real init outcome arrives later
     * through setInitStatus, sendInitSuccess or sendResult(2). The activity parameter shadows the
     * static field.
     */
    public void permissionYes(final Bundle savedInstanceState, final Context context, final Activity mActivity, final SdkCallback callback) {
        callback.onSuccess();
        //激活
        active(context);
        //统计
        StatisticsImpl.getInstance().onCreate(savedInstanceState, mActivity);
        //广告
        PluginAdvertProxyImpl.getInstance().onCreate(savedInstanceState, context, mActivity);
    }

    /**
     * Reports activation. isInstall defaults to "1" and is stored as "0" after the first "state"
     * "1" response, so only launches before a successful activation report "1".
     */
    private void active(final Context context) {
        String isInstall = SpUtil.init(context).getString("isInstall", "1");
        String versionName = DeviceUtil.getVersionName();
        SdkManager sdkManager = SdkManager.getInstance();
        LogUtils.w("install:" + isInstall, "versionName:" + versionName, "publicParams:" + sdkManager.getPublicParams());
        Apis apis = RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class);
        apis.reportActive(isInstall, versionName, sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody responseBody = response.body();
                        // Every failed response (missing body, empty or non-"1" state, unreadable
                        // JSON, missing data object) ends the same way: init status false and
                        // result code 2 with an empty JSON object.
                        if (responseBody == null) {
                            setInitStatus(false);
                            sendResult(2, new JSONObject());
                            return;
                        }
                        try {
                            String responseString = responseBody.string();
                            JSONObject resultJson = new JSONObject(responseString);
                            String state = resultJson.optString("state");
                            LogUtils.json(resultJson);
                            // An empty state is turned into a JSONException so it reaches the
                            // shared failure path in the catch block.
                            if (TextUtils.isEmpty(state)) {
                                throw new JSONException("no state");
                            }
                            if (state.equals("1")) {
                                // isInstall is stored before "data" is read, so a response with
                                // state "1" but no data object still flips it to "0" even though
                                // init then fails.
                                SpUtil.init(context).putString("isInstall", "0");
                                JSONObject dataJson = resultJson.getJSONObject("data");

                                // optString yields an empty string for absent keys and the text
                                // "null" for JSON null, which is why upDateApk compares update_url
                                // with "null".
                                String serviceQq = dataJson.optString("service_qq");
                                String serviceQqGroup = dataJson.optString("service_qq_group");
                                String qqgroupKey = dataJson.optString("qq_group_key");
                                String qqAndGroupSwitch = dataJson.optString("qq_and_group_switch");
                                String serviceKf = dataJson.optString("service_kf");
                                String serviceGzh = dataJson.optString("service_gzh");
                                String servicePhone = dataJson.optString("service_phone");
                                String serviceTime = dataJson.optString("service_time");
                                String serviceEmail = dataJson.optString("service_email");
                                String gameGroupName = dataJson.optString("game_group_name");
                                String open_redpack = dataJson.optString("open_redpack");
                                String open_pfcoin = dataJson.optString("open_pfcoin");
                                String openIdcheck = dataJson.optString("open_idcheck");
                                String openBall = dataJson.optString("open_ball");
                                String onelogin_app_id = dataJson.optString("onelogin_app_id");
                                String onelogin_h5_app_id = dataJson.optString("onelogin_h5_app_id");
                                String gzhQrcode = dataJson.optString("gzh_qrcode");
                                String updateSwitch = dataJson.optString("update_switch");
                                String forceUpdateSwitch = dataJson.optString("force_update_switch");
                                String updateUrl = dataJson.optString("update_url");
                                String activityPopupSwitch = dataJson.optString("activity_popup_switch");

                                SdkManager.saveSdkConfig("service_qq", serviceQq);
                                SdkManager.saveSdkConfig("service_qq_group", serviceQqGroup);
                                SdkManager.saveSdkConfig("qq_group_key", qqgroupKey);
                                SdkManager.saveSdkConfig("qq_and_group_switch", qqAndGroupSwitch);
                                SdkManager.saveSdkConfig("service_kf", serviceKf);
                                SdkManager.saveSdkConfig("service_gzh", serviceGzh);
                                SdkManager.saveSdkConfig("service_phone", servicePhone);
                                SdkManager.saveSdkConfig("service_time", serviceTime);
                                SdkManager.saveSdkConfig("service_email", serviceEmail);
                                SdkManager.saveSdkConfig("game_group_name", gameGroupName);
                                SdkManager.saveSdkConfig("open_ball", openBall);
                                SdkManager.saveSdkConfig("open_redpack", open_redpack);
                                SdkManager.saveSdkConfig("open_pfcoin", open_pfcoin);
                                SdkManager.saveSdkConfig("open_idcheck", openIdcheck);
                                SdkManager.saveSdkConfig("onelogin_app_id", onelogin_app_id);
                                SdkManager.saveSdkConfig("onelogin_h5_app_id", onelogin_h5_app_id);
                                SdkManager.saveSdkConfig("gzh_qrcode", gzhQrcode);
                                SdkManager.saveSdkConfig("update_switch", updateSwitch);
                                SdkManager.saveSdkConfig("force_update_switch", forceUpdateSwitch);
                                SdkManager.saveSdkConfig("update_url", updateUrl);
                                SdkManager.saveSdkConfig("activity_popup_switch", activityPopupSwitch);

                                // The statistics plugin gets the whole data object before init
                                // success is announced.
                                StatisticsImpl.getInstance().initChannel(context, mActivity, dataJson);

                                // isUpdate is set before the success callback, so a login call
                                // made from inside sendInitSuccess proceeds straight to the update
                                // check.
                                isUpdate = true;
                                setInitStatus(true);
                                sendInitSuccess();

                                // Ad settings are optional and are saved only after init success
                                // has been reported, so a listener reading them during that
                                // callback sees the previous values.
                                JSONObject advertInfo = dataJson.optJSONObject("advert_info");
                                if (advertInfo != null) {
                                    JSONObject channelInfo = advertInfo.optJSONObject("channel_info");
                                    String channelName = channelInfo.optString("channel_name");
                                    String adAppid = channelInfo.optString("ad_appid");
                                    String adAppkey = channelInfo.optString("ad_appkey");
                                    String adAppsecret = channelInfo.optString("ad_appsecret");
                                    JSONObject advertType = advertInfo.optJSONObject("advert_type");
                                    String banner = advertType.optString("banner");
                                    String video = advertType.optString("video");
                                    String nativePosId = advertType.optString("native");
                                    String insertScreen = advertType.optString("insert_screen");
                                    SdkManager.saveSdkConfig("channel_name", channelName);
                                    SdkManager.saveSdkConfig("ad_appid", adAppid);
                                    SdkManager.saveSdkConfig("ad_appkey", adAppkey);
                                    SdkManager.saveSdkConfig("ad_appsecret", adAppsecret);
                                    SdkManager.saveSdkConfig("banner", banner);
                                    SdkManager.saveSdkConfig("video", video);
                                    SdkManager.saveSdkConfig("nativeId", nativePosId);
                                    SdkManager.saveSdkConfig("insert_screen", insertScreen);
                                    // Only the "topon" channel starts the ad plugin's channel
                                    // setup; for any other name the values are saved but nothing
                                    // is initialised.
                                    if (channelName.equals("topon")) {
                                        PluginAdvertProxyImpl.getInstance().initChannel(context, advertInfo);
                                    }
                                }
                            } else {
                                String message = resultJson.optString("message");
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    LogUtils.d(message);
                                }
                                setInitStatus(false);
                                sendResult(2, new JSONObject());
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            setInitStatus(false);
                            sendResult(2, new JSONObject());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //网络请求失败，3秒后重连
                        LogUtils.d("onResponse,onFailure:" + t.toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                active(context);
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * Shows a dialog that cannot be cancelled and whose two buttons both finish the screen; the
     * context must be an Activity or the cast in the listeners fails.
     */
    public void openSetting(final Context context) {
        //设置对话框
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                context);
        alertDialog.setTitle("开启网络服务");
        alertDialog.setMessage("网络链接存在异常，请检查应用是否同意网络连接再进入游戏！");

        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        alertDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        // 显示
        alertDialog.show();
    }

    /**
     * Reads the global install_non_market_apps value, treating it as 1 when absent, and writes 0
     * only when it is 1.
     */
    public void closeNonMarketAppsPerm(Context context) {
        int nonMarketApps = Settings.Global.getInt(context.getContentResolver(),
                "install_non_market_apps", 1);
        if (nonMarketApps == 1) {
            Settings.Global.putInt(context.getContentResolver(), "install_non_market_apps", 0);
        }
    }

    /**
     * Must run on a thread with a Looper because each wait creates a new Handler; until activation
     * succeeds it re-checks once per second.
     */
    @Override
    public void login() {
        if (isUpdate) {
            upDateApk();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 1000);
        }
    }

    /**
     * 检查更新
     */
    public void upDateApk() {
        final String url = SdkManager.readSdkConfig("update_url");
        if (!SdkManager.readSdkConfig("update_switch").equals("1") || url.equals("null")) {
            show();
            return;
        }
        new DownloadDialog().showDialog(mActivity, url, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(JSONObject msg) {
            }

            @Override
            public void onFail() {
                show();
            }
        });

    }

    /**
     * 打开SDK页面
     */
    public void show() {
        // Opens the SDK screen on the login fragment; the tag doubles as the request code that
        // onActivityResult receives.
        showXYYXActivity(mActivity, BaseActivity.FRAGMENT_TAG_LOGIN, null);
    }

    @Override
    public void Account() {
        showXYYXActivity(mActivity, BaseActivity.FRAGMENT_TAG_SWITCHACCOUNT, null);
    }

    /**
     * 显示安卓页面，tag 同时作为 requestCode
     */
    private void showXYYXActivity(Activity activity, int tag, String data) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.sdk.leoapplication.ui.activity.ZRYXActivity");
        intent.putExtra(BaseActivity.SHOW_TAG_FRAGMENT, tag);
        intent.putExtra(BaseActivity.ACTIVITY_SEND_DATA, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, tag);

    }

    /**
     * 角色上报
     */
    @Override
    public void role(String type, final RoleParam params) {
        if ("create".equals(type)) {
            createRole(params);
            // Marks that the next "enter" report is the first entry after role creation, which
            // starts the one-time red packet polling.
            firstEntry = true;
        } else if ("level".equals(type) || "levelup".equals(type)) {
            roleUpLevel(params);
            ShowRedPacketIcon.getInstance().uploadRedPacketType("1");
        } else if ("enter".equals(type)) {
            enterGame(params);
            // On the UI thread a float ball dialog is built with the "entry" argument and shown
            // and dismissed in the same run.
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatBallDialog floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(), "entry");
                    floatBallDialog.show();
                    floatBallDialog.dismiss();
                }
            });
            // firstEntry is cleared before polling starts, so a second enter report never starts a
            // second poll.
            if (firstEntry) {
                firstEntry = false;
                String serverId = params.getServerId();
                String roleId = params.getRoleId();
                showRedPocket(serverId, roleId);
            }
            showRedCode(params);
            ShowRedPacketIcon.getInstance().uploadRedPacketType("1");
        }
    }

    /**
     * Each of the three report methods stores its params in its own static field first, then sends
     * a statistics event and an SDK event with matching names; getEnterRoleParam returns the
     * latest enter report.
     */
    public void createRole(RoleParam params) {
        mCreateRoleParam = params;
        StatisticsImpl.getInstance().setGameEvent(mCreateRoleParam, "createRole");
        EventController.postSdkEvent("create", mCreateRoleParam);
    }

    public void enterGame(RoleParam params) {
        mEnterRoleParam = params;
        StatisticsImpl.getInstance().setGameEvent(mEnterRoleParam, "enterGame");
        EventController.postSdkEvent("enter", mEnterRoleParam);
    }

    public void roleUpLevel(RoleParam params) {
        mLevelRoleParam = params;
        StatisticsImpl.getInstance().setGameEvent(mLevelRoleParam, "roleUpLevel");
        EventController.postSdkEvent("levelup", mLevelRoleParam);
    }

    /**
     * Red packet requests left in the current poll; showRedPocket resets it to 3 and a found
     * packet sets it to 0.
     */
    private static int counter = 3;
    /**
     * The poll's handler and runnable are static so stopChecking can cancel the poll from any
     * response callback.
     */
    private static Handler handler;
    private static Runnable runnable;
    private static boolean firstEntry;
    private static String note;
    private static String title;
    /**
     * Public static flag that showRedCode resets to false at the start of each call.
     */
    public static boolean showRedCode;

    /**
     * 查询红点提示并刷新悬浮球
     */
    public void showRedCode(RoleParam params) {
        showRedCode = false;
        UserInfo userInfo = SDK.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        Apis apis = RetrofitClient.getInstance("https://sdk.api.example/?method=pay.pay").create(Apis.class);
        apis.showTips(
                userInfo.getUserId(),//用户Id
                userInfo.getSdkToken(),
                params.getRoleId(),//role Id
                params.getServerId(),//服务器Id
                SdkManager.getInstance().getPublicParams()
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return;
                }
                try {
                    String s = responseBody.string();
                    JSONObject jsonObject = new JSONObject(s);
                    String state = jsonObject.optString("state");
                    LogUtils.w("红点提示:", jsonObject.toString());
                    if (TextUtils.isEmpty(state)) {
                        return;
                    }
                    if (state.equals("1")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        final String is_show_tips = dataJson.optString("is_show_tips");
                        JSONObject tips_details = dataJson.getJSONObject("tips_details");
                        SdkManager.saveSdkConfig("tips_details", tips_details.toString());
                        // The float ball redraw needs the UI thread because this callback comes
                        // from the network call; is_show_tips "1" turns the red dot on and any
                        // other value turns it off.
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FloatBallView floatBallView = SDK.getInstance().getFloatBallView();
                                if (floatBallView != null) {
                                    if (is_show_tips.equals("1")) {
                                        FloatBallView.setShowRedShow(true);
                                        floatBallView.redShow();
                                    } else {
                                        FloatBallView.setShowRedShow(false);
                                        floatBallView.redShow();
                                    }
                                }
                                FloatBallDialog floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(), 2, "aaa", true);
                                floatBallDialog.show();
                                floatBallDialog.dismiss();
                            }
                        });

                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message) && message != null) {
                            LogUtils.d(message);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the red dot keeps its previous state.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Polls for a role red packet up to three times at random intervals; (int)(Math.random() * 5 +
     * 6) gives 6 to 10 seconds, and a new delay is drawn before every run.
     */
    private void showRedPocket(String serverId, String roleId) {
        counter = 3;
        int time = (int) ((Math.random() * 5) + 6);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                int time = (int) ((Math.random() * 5) + 6);
                // Counter trace: 3 gives a request and 2 left, then 1, then 0, and the fourth run
                // stops the poll, so at most three requests go out.
                if (counter == 0) {
                    stopChecking();
                } else {
                    counter--;
                    UserInfo userInfo = SDK.getInstance().getUserInfo();
                    String sdkToken = userInfo.getSdkToken();
                    SdkManager sdkManager = SdkManager.getInstance();
                    Apis apis = RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class);
                    apis.createRoleRedPack(
                            serverId,//服务器id
                            roleId,//角色Id
                            sdkToken,
                            sdkManager.getPublicParams()
                    ).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            ResponseBody responseBody = response.body();
                            if (responseBody == null) {
                                return;
                            }
                            try {
                                String s = responseBody.string();
                                JSONObject jsonObject = new JSONObject(s);
                                String state = jsonObject.optString("state");
                                if (TextUtils.isEmpty(state)) {
                                    return;
                                }
                                // With open_redpack "0" the response returns without stopping, so
                                // polling continues until the counter runs out.
                                if (state.equals("1")) {
                                    if (SdkManager.readSdkConfig("open_redpack").equals("0")) {
                                        return;
                                    }
                                    JSONObject dataJson = jsonObject.optJSONObject("data");
                                    if (dataJson != null) {
                                        title = dataJson.optString("name");
                                        note = dataJson.optString("note");
                                        // A found packet zeroes the counter and cancels the
                                        // pending run before showing the dialog, so only one
                                        // packet dialog appears per poll.
                                        counter = 0;
                                        stopChecking();
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new RedPacketDialog().showDialog(SDK.getInstance().getActivity(), title, note);
                                            }
                                        });
                                    }

                                } else {
                                    String message = jsonObject.optString("message");
                                    if (message != null && !TextUtils.isEmpty(message)) {
                                        LogUtil.d(message);
                                    }
                                    // A non-"1" state or a network failure ends the poll at once,
                                    // while an unreadable body only prints the error and lets
                                    // polling continue.
                                    stopChecking();
                                }

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtil.d("onResponse,onFailure" + t.toString());
                            stopChecking();
                        }
                    });
                    // The next run is scheduled right after the request is sent, not after its
                    // response, so a later stopChecking from a callback removes it.
                    handler.postDelayed(this, time * 1000);
                }
            }
        };

        handler.postDelayed(runnable, time * 1000);
    }

    /**
     * Removes any pending run and clears both references, so later calls do nothing and a new
     * showRedPocket starts from scratch.
     */
    private void stopChecking() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //某些安装接口需要在onActivityResult()中做处理
        if (requestCode == DownloadDialog.installApkCode) {
            show();
        }
        // Every activity result is also passed to the camera dialog helper, whatever its request
        // code.
        ShowCameraDialog.onActivityResult(SDK.getInstance().getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ShowCameraDialog.onRequestPermissionsResult(SDK.getInstance().getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void pay(PayParam params) {
        // Payment is handled entirely by the pay dialog on the stored activity; nothing here waits
        // for its result.
        new PayDialog().showDialog(mActivity, params);
    }


    @Override
    public void advertingShow(String type, SdkAdCallBack callBack) {
        // Type codes: "0" banner, "1" interstitial, "2" interstitial video, "3" video; any other
        // string, including "", shows a native ad.
        if (type.equals("0")) {
            PluginAdvertProxyImpl.getInstance().showBannerAd(callBack);
        } else if (type.equals("1")) {
            PluginAdvertProxyImpl.getInstance().showInterstitialAd(callBack);
        } else if (type.equals("2")) {
            PluginAdvertProxyImpl.getInstance().showInterstitialVideoAd(callBack);
        } else if (type.equals("3")) {
            PluginAdvertProxyImpl.getInstance().showVideoAd(callBack);
        } else {
            PluginAdvertProxyImpl.getInstance().showNativeAd(callBack);
        }
    }

    @Override
    public void advertingShow(String type, int gravity, int margin, SdkAdCallBack callBack) {
        // Same type codes as the overload above; gravity and margin reach only the banner,
        // interstitial and native calls, and the two video types ignore them.
        if (type.equals("0")) {
            PluginAdvertProxyImpl.getInstance().showBannerAd(gravity, margin, callBack);
        } else if (type.equals("1")) {
            PluginAdvertProxyImpl.getInstance().showInterstitialAd(gravity, margin, callBack);
        } else if (type.equals("2")) {
            PluginAdvertProxyImpl.getInstance().showInterstitialVideoAd(callBack);
        } else if (type.equals("3")) {
            PluginAdvertProxyImpl.getInstance().showVideoAd(callBack);
        } else {
            PluginAdvertProxyImpl.getInstance().showNativeAd(gravity, margin, callBack);
        }
    }

    @Override
    public void adCloseBanner() {
        // Closes the banner through the ad plugin; it works the same whichever advertingShow
        // overload opened it.
        PluginAdvertProxyImpl.getInstance().closeBannerAd();
    }
}
