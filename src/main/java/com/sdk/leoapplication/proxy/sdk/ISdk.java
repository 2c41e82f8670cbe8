/*
 * Declares the contract of the SDK facade: Application and Activity lifecycle forwarding, login,
 * logout and pay, init with its result callbacks, role reporting and ad display, plus accessors
 * for login, user, role, pay, lock and member state. Callers go through these methods, and
 * ChannelSdkImpl in this package is one implementation that hands most of the work to plugin
 * proxies.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.RealResultListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;

import org.json.JSONObject;

/**
 * SDK接口
 */

public interface ISdk {

    void applicationOnCreate(Application application);

    /**
     * In ChannelSdkImpl this must run before init, which builds its preference store on the
     * Application saved here.
     */
    void attachBaseContext(Application application);

    Application getApplication();

    Activity getActivity();

    /**
     * ChannelSdkImpl passes these results on to its plugin proxy unchanged.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isAutoLogin();

    void setAutoLogin(boolean autoLogin);

    boolean isLogin();

    void setIsLogin(boolean isLogin);

    RoleParam getRoleParam();

    void setRoleParam(RoleParam param);

    RoleParam getEnterRoleParam();

    PayParam getPayParam();

    void setPayParam(PayParam param);

    UserInfo getUserInfo();

    void setUserInfo(UserInfo info);

    String getSessionId();

    boolean ismIsAccount();

    void setmIsAccount(boolean mIsAccount);

    boolean getIsBackGround();

    boolean isIslock();

    void setIslock(boolean islock);

    boolean isIsMember();

    void setIsMember(boolean isMember);

    void login();

    void Account();

    void logout();

    void pay(PayParam param);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void setReLogin(boolean relogin);

    boolean isReLogin();

    void onNewIntent(Intent intent);

    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    public void initChannelSDK();

    LogoutListener getLogoutListener();

    void setLogoutListener(LogoutListener listener);

    boolean isInitSuccess();

    void setResultCallback(SdkResultCallback callback);

    /**
     * ChannelSdkImpl uses code 2 with an empty JSON object to report a refused or failed
     * activation.
     */
    void sendResult(int code, JSONObject resultMsg);

    void sendLogoutSuccess();

    void sendPaySuccess(PayParam params);

    /**
     * ChannelSdkImpl calls privacyCallback.onSuccess once the activation request is queued, not
     * when its reply arrives.
     */
    void init(Bundle savedInstanceState, Context context, final Activity activity, final SdkCallback privacyCallback);

    void sendInitSuccess();

    void sendLoginSuccess();
    /**
     * ChannelSdkImpl sets both its init flags to this value at once.
     */
    void setInitStatus(boolean isInitSuccess);
    FloatBallView getFloatBallView();

    void setFloatBallView(FloatBallView mFloatBallView);

    /**
     * ChannelSdkImpl handles "create", "enter", "levelup" and "level" specially and posts any
     * other type as a plain event.
     */
    void role(String type, RoleParam roleParam);

    /**
     * ChannelSdkImpl reads type "0" as banner, "1" as interstitial, "2" as interstitial video, "3"
     * as video and anything else as native.
     */
    void advertingShow(String type,final SdkAdCallBack listener);

    void advertingShow(String type, int x,int y,final SdkAdCallBack listener);

    void adCloseBanner();
    public boolean isSdkLogoutFlag();

    public void setSdkLogoutFlag(boolean sdkLogoutFlag);

    public RealResultListener getRealListener();

    public void setRealListener(RealResultListener realListener);

    String getRandomUserName();

    void setRandomUserName(String randomUserName);

    String getRandomPsw();

    void setRandomPsw(String randomPsw);
}
