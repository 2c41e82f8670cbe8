/*
 * Declares the calls a statistics plugin receives: lifecycle callbacks, register, login and
 * payment events, named game events and the permissions it needs. StatisticsImpl implements it to
 * forward each call to every loaded plugin. StatisticsProxy implements it with empty defaults, so
 * a plugin overrides only what it uses.
 */
package com.sdk.leoapplication.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;

import org.json.JSONObject;

public interface IStatisticsPlugin  {

    void initChannel(Context context, Activity activity, JSONObject adconfig);
    void permissionResult();
    void onApplicationCreate(Application application);
    void onCreate(Bundle savedInstanceState, Activity activity);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onRestart();
    void setRegisterAccountID(String accountID);
    void setLoginSuccess(String accountID);
    void setPaymentStart(String orderId, String payType, String currency, float amount);
    void setPayment(String orderId, String payType, String currency, float amount);
    void setGamePaymentStart(RoleParam roleParam, PayParam payParam, String payType, String currency, float amount, int payCount);
    void setGamePayment(RoleParam roleParam, PayParam payParam, String payType, float amount, int payCount);
    /**
     * StatisticsImpl answers the five-argument overload by calling this form with isSdkOrder set
     * to true.
     */
    void setGamePayment(RoleParam roleParam, PayParam payParam, String payType, float amount, int payCount,boolean isSdkOrder);
    void setEvent(String eventName);
    void setGameEvent(RoleParam roleParam, String eventName);
    void exitSdk();
    void onLoginInter(String autoLogin);
    void onLoginBtn(String loginType);
    void onRegisterInter(String autoLogin);
    void onRegisterBtn(String registerType);
     /**
      * May return null; StatisticsImpl skips a null result and merges the rest.
      */
     String[] getPermissions();
     void setUserSceneTag(int sceneTag) ;

     void setUserId(String accountID) ;
}
