/*
 * Holds the SDK's login, user, role, pay and listener state, and gives default implementations of
 * the ISdk hooks. Most of those defaults are empty, leaving login, pay, lifecycle handling and the
 * abstract getters to subclasses. Every state field is static, so all instances read and write the
 * same values. The send*Success methods build JSON payloads from that state and from SdkManager
 * config, then pass them to sendResult with a numeric code. sendResult is empty here, so nothing
 * is delivered unless a subclass overrides it, and setUserInfo must run before login or pay
 * results are sent.
 */
package com.sdk.leoapplication.proxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.RealResultListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;
import com.sdk.leoapplication.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

 public abstract class SdkImpl implements ISdk  {

     /**
      * Driven by the lifecycle hooks below: onPause sets it to true, and onStart or onResume set
      * it back to false. onStop leaves it unchanged.
      */
     private static boolean backGround;
     private static boolean mIsLogin;
     private static boolean isMember;
     private static boolean autoLogin;
     private static boolean mIsAccount;
     private static boolean reLogin;
     private static boolean islock;
     /**
      * Created lazily by getSessionId and then kept for the life of the process, since no method
      * here resets it.
      */
     private static String sessionId;
     private static UserInfo mUserInfo;
     private static RoleParam mRoleParam;
     private static PayParam mPayParam;
     private static LogoutListener mLogoutListener;


    @Override
    public void setLogoutListener(LogoutListener mLogoutListener) {
        // The field is static, so assigning it through this replaces the listener for every
        // instance, not just this one.
        this.mLogoutListener = mLogoutListener;
    }

    @Override
    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    @Override
    public boolean isIsMember() {
        return isMember;
    }

    @Override
    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    @Override
    public boolean isLogin() {
        return mIsLogin;
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        this.mIsLogin = isLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isReLogin() {
        return reLogin;
    }

    public void setReLogin(boolean reLogin) {
        this.reLogin = reLogin;
    }

    @Override
    public boolean ismIsAccount() {
        return mIsAccount;
    }

    @Override
    public void setmIsAccount(boolean mIsAccount) {
        this.mIsAccount = mIsAccount;
    }

    @Override
    public boolean isIslock() {
        return islock;
    }

    @Override
    public void setIslock(boolean islock) {
        this.islock = islock;
    }

    @Override
    public String getSessionId() {
        // The first call generates an id through DeviceUtil and caches it, and each later call
        // returns that same string.
        if(sessionId == null){
            sessionId = DeviceUtil.getSessionId(16);
        }
        return sessionId;
    }

    @Override
    public void setUserInfo(UserInfo info) {
        this.mUserInfo = info;
    }

    @Override
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void setRoleParam(RoleParam roleParam) {
        this.mRoleParam = roleParam;
    }

    @Override
    public RoleParam getRoleParam() {
        return mRoleParam;
    }

    @Override
    public void setPayParam(PayParam payParam) {
        this.mPayParam = payParam;
    }
    @Override
    public PayParam getPayParam() {
        return mPayParam;
    }

    @Override
    public boolean getIsBackGround() {
        return backGround;
    }

    @Override
    public void onStart() {
        backGround = false;
    }

    @Override
    public void onPause() {
        backGround = true;
    }

    @Override
    public void onResume() {
        backGround = false;
    }

    @Override
    public void attachBaseContext(Application baseContext) {

    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    /**
     * Empty here, so initCallback is never invoked unless a subclass overrides this.
     */
    @Override
    public void init(Bundle savedInstanceState, Context context, Activity activity, SdkCallback initCallback) {

    }

    @Override
    public void initChannelSDK() {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void role(final String type, RoleParam param) {

    }


    public void Account() {

    }

    @Override
    public void pay(PayParam payParam) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onSaveInstanceState(Bundle outState){

    }

    @Override
    public  void onStop(){

    }

    @Override
    public void onDestroy(){

    }
    public void onConfigurationChanged(Configuration configuration){

    }

    public void onRestart(){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void setInitStatus(boolean status){

    }

    @Override
    public void advertingShow(String type, int offsetX, int offsetY, SdkAdCallBack sdkAdCallBack) {

    }

    @Override
    public void advertingShow(String type, SdkAdCallBack sdkAdCallBack) {

    }

    @Override
    public void adCloseBanner() {

    }

    /**
     * The subclass must supply the abstract getters. The matching setters here are empty, so a
     * value passed to them is not stored by this class.
     */
    @Override
    public abstract String getRandomUserName();

    @Override
    public void setRandomUserName(String userName) {

    }

    @Override
    public abstract String getRandomPsw();

    @Override
    public void setRandomPsw(String psw) {

    }

    @Override
    public void setResultCallback(SdkResultCallback sdkResultCallback) {

    }

    @Override
    public abstract Activity getActivity();

    @Override
    public abstract Application getApplication();

    @Override
    public abstract FloatBallView getFloatBallView();

    @Override
    public void setFloatBallView(FloatBallView floatBallView) {

    }

    public abstract boolean onBackPressed();

    public void setSdkLogoutFlag(boolean sdkLogoutFlag) {

    }

    public abstract boolean isSdkLogoutFlag();

    @Override
    public void setRealListener(RealResultListener listener) {

    }

    @Override
    public abstract RealResultListener getRealListener();

    @Override
    public abstract RoleParam getEnterRoleParam();

    public abstract boolean isInitSuccess();

    public abstract boolean isShouldBeInit();

    @Override
    public void sendInitSuccess(){
        // Gathers game_id, partner_id and game_pkg from the SDK config and ad_code from the
        // channel config, then reports them with code 1. On a JSONException the trace is printed
        // and nothing is sent.
        JSONObject result = new JSONObject();
        try {
            result.put("game_id", SdkManager.readSdkConfig("game_id"));
            result.put("partner_id", SdkManager.readSdkConfig("partner_id"));
            result.put("channel_id", SdkManager.readChannelConfig("ad_code"));
            result.put("game_pkg", SdkManager.readSdkConfig("game_pkg"));
            sendResult(1, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendLoginSuccess(){
        try {
            JSONObject result = new JSONObject();
            // mUserInfo is read without a null check, so setUserInfo must have been called first.
            // A null here throws a NullPointerException, which the JSONException catch does not
            // handle. The one user id fills uid, userId and account alike.
            result.put("uid", mUserInfo.getUserId());
            result.put("userId", mUserInfo.getUserId());
            result.put("account", mUserInfo.getUserId());
            result.put("token", mUserInfo.getToken());
            result.put("paramUrl", SdkManager.readSdkConfig("paramUrl"));
            sendResult(3, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendLogoutSuccess(){

    }

    @Override
    public void sendPaySuccess(PayParam payParam){
        try {
            JSONObject result = new JSONObject();
            // The same user id fills uid, user_id and account. The key here is user_id, whereas
            // the login payload uses userId.
            result.put("uid", mUserInfo.getUserId());
            result.put("user_id", mUserInfo.getUserId());
            result.put("account", mUserInfo.getUserId());
            result.put("cpOrderNo", payParam.getCpBill());
            result.put("orderNo", payParam.getOrderID());
            // The price is sent in its string form, not as a JSON number.
            result.put("amount", String.valueOf(payParam.getPrice()));
            result.put("extension",payParam.getExtension());
            sendResult(9, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void sendResult(int code, JSONObject result){

    }
}
