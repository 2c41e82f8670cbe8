/*
 * Loads statistics plugins by class name and forwards each IStatisticsPlugin call to all of them
 * in load order, so callers treat the whole set as one plugin. The shared instance from
 * getInstance owns the plugin list. init fills that list and must run before the other calls,
 * which otherwise loop over an empty list and do nothing. A plugin that throws stops the loop, so
 * the plugins after it miss that call. getPermissions is the one method that merges results
 * instead of only forwarding.
 */
package com.sdk.leoapplication.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public final class StatisticsImpl implements IStatisticsPlugin{
    /**
     * Created eagerly and returned by getInstance, so every caller of getInstance shares one
     * plugin list.
     */
    private static final StatisticsImpl INSTANCE = new StatisticsImpl();

    /**
     * Holds the plugins in the order init loaded them. init only appends, so calling it twice with
     * the same names loads duplicates, and each duplicate receives every call.
     */
    private List<IStatisticsPlugin> pluginList = new ArrayList<>();

    public static StatisticsImpl getInstance() {
        return INSTANCE;
    }

    public void init(String classNames) {
        // Null or empty input loads nothing and leaves the list as it was.
        if (TextUtils.isEmpty(classNames)) {
            LogUtil.d("统计插件为空");
            return;
        }
        // The bar is escaped because split takes a regex. For example, "a.StatA|b.StatB" yields
        // two class names, which are loaded one after the other.
        for (String className : classNames.split("\\|")) {
            try {
                // Each class needs a no-argument constructor and must implement IStatisticsPlugin.
                // An unknown class, an exception from the constructor or a failed cast is caught,
                // logged and skipped, and the remaining names are still tried.
                pluginList.add((IStatisticsPlugin) Class.forName(className).newInstance());
                LogUtil.d("加载统计插件" + className + "成功");
            } catch (Exception exception) {
                exception.printStackTrace();
                LogUtil.d("加载统计插件" + className + "失败：" + exception.getMessage());
            }
        }
    }

    @Override
    public void initChannel(Context context, Activity activity, JSONObject adconfig){
        for (IStatisticsPlugin plugin : pluginList) {
            // Every plugin gets the same adconfig object, so a change one plugin makes to it is
            // seen by the plugins after it.
            plugin.initChannel(context,activity,adconfig);
            
        }
    }

    @Override
    public void permissionResult(){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.permissionResult();
            
        }
    }

    @Override
    public void onApplicationCreate(Application application){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onApplicationCreate(application);
            
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onCreate(savedInstanceState,activity);
            
        }
    }
    @Override
    public void onStart(){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onStart();
            
        }
    }
    @Override
    public void onResume(){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onResume();
            
        }
    }
    @Override
    public void onPause(){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onPause();
            
        }
    }
    @Override
    public void onStop(){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onStop();
            
        }
    }
    @Override
    public void onDestroy(){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onDestroy();
            
        }
    }
    @Override
    public void onRestart(){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRestart();
            
        }
    }
    @Override
    public void setRegisterAccountID(String accountID){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setRegisterAccountID(accountID);
            
        }
    }
    @Override
    public void setLoginSuccess(String accountID){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setLoginSuccess(accountID);
            
        }
    }
    @Override
    public void setPaymentStart(String orderId, String payType, String currency, float amount){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setPaymentStart(orderId,payType,currency,amount);
            
        }
    }
    @Override
    public void setPayment(String orderId, String payType, String currency, float amount){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setPayment(orderId,payType,currency,amount);
            
        }
    }

    @Override
    public void setGamePaymentStart(RoleParam roleParam, PayParam payParam, String payType, String currency, float amount, int payCount){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGamePaymentStart(roleParam,payParam,payType,currency,amount,payCount);
            
        }
    }
    @Override
    @Deprecated
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String payType, float amount, int payCount){
        // Forwards to the six-argument form with isSdkOrder fixed to true, so plugins only ever
        // receive that form from this class.
        setGamePayment(roleParam,payParam,payType,amount,payCount,true);
    }
    @Override
    public void setGamePayment(RoleParam roleParam, PayParam payParam, String payType, float amount, int payCount,boolean isSdkOrder){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGamePayment(roleParam,payParam,payType,amount,payCount,isSdkOrder);
        }
    }

    @Override
    public void setEvent(String eventName){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setEvent(eventName);
            
        }
    }

    @Override
    public void setGameEvent(RoleParam roleParam,String eventName){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setGameEvent(roleParam,eventName);
            
        }
    }
    @Override
    public void exitSdk(){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.exitSdk();
            
        }
    }

    @Override
    public void onLoginInter(String autoLogin){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onLoginInter(autoLogin);
            
        }
    }

    @Override
    public void onLoginBtn(String loginType){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onLoginBtn(loginType);
            
        }
    }

    @Override
    public void onRegisterInter(String autoLogin){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRegisterInter(autoLogin);
            
        }
    }
    @Override
    public void onRegisterBtn(String registerType){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.onRegisterBtn(registerType);
        }
    }

    @Override
    public String[] getPermissions() {
        // A HashSet drops duplicates across plugins: for example, {A, B} from one plugin and {B}
        // from another merge to two entries. Order is not kept, and a plugin returning null is
        // skipped. With no plugins loaded, the result is an empty array.
        Set<String> permissionSet = new HashSet<>();
        for (IStatisticsPlugin plugin : pluginList) {
            String[] permissions = plugin.getPermissions();
            if (permissions == null) {
                continue;
            }
            permissionSet.addAll(Arrays.asList(permissions));
        }
        return permissionSet.toArray(new String[0]);
    }
    @Override
    public void setUserSceneTag(int sceneTag){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setUserSceneTag(sceneTag);
            
        }

    }
    @Override
    public void setUserId(String accountID){
        for (IStatisticsPlugin plugin : pluginList) {
            plugin.setUserId(accountID);
            
        }
    }
}
