/*
 * Gives every IStatisticsPlugin method an empty body, so a concrete plugin extends this and
 * overrides only the hooks it needs. Because the class is abstract, StatisticsImpl.init cannot
 * instantiate it directly. The name given to init must be a concrete subclass with a no-argument
 * constructor.
 */
package com.sdk.leoapplication.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;

import org.json.JSONObject;

/**
 * Every default here does nothing, except getPermissions, which returns an empty array.
 */
public abstract class StatisticsProxy implements IStatisticsPlugin {

    @Override
    public void initChannel(Context context, Activity activity, JSONObject adconfig){

    }

    @Override
    public void permissionResult(){

    }

    @Override
    public String[] getPermissions(){
        return new String[0];
    }

    @Override
    public void onApplicationCreate(Application application){

    }
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity){

    }
    @Override
    public void onStart(){

    }
    @Override
    public void onResume(){

    }
    @Override
    public void onPause(){

    }
    @Override
    public void onStop(){

    }
    @Override
    public void onDestroy(){

    }
    @Override
    public void onRestart(){

    }
    @Override
    public void setRegisterAccountID(String accountID){
        
    }
    @Override
    public void setLoginSuccess(String accountID){
        
    }
    @Override
    public void setPaymentStart(String orderId, String payType, String currency, float amount){
        
    }
    @Override
    public void setPayment(String orderId, String payType, String currency, float amount){
        
    }
    @Override
    public void setGamePaymentStart(RoleParam roleParam, PayParam payParam, String payType, String currency, float amount, int payCount){
        
    }
    @Override
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String payType, float amount, int payCount) {

    }

    @Override
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String payType, float amount, int payCount,boolean isSdkOrder) {

    }
    @Override
    public void setEvent(String eventName){

    }

    @Override
    public void setGameEvent(RoleParam roleParam,String eventName){
        
    }

    @Override
    public void exitSdk(){
    }
    @Override
    public void onLoginInter(String autoLogin){

    }

    @Override
    public void onLoginBtn(String loginType){

    }

    @Override
    public void onRegisterInter(String autoLogin){

    }

    @Override
    public void onRegisterBtn(String registerType){
    }

    @Override
    public void setUserSceneTag(int sceneTag){

    }

    @Override
    public void setUserId(String accountID){

    }
}
