/*
 * Forwards Activity and Application lifecycle events, and the channel SDK's init, login, logout,
 * payment and role events, to one plugin loaded by reflection from a class name. Only
 * attachBaseContext, applicationOnCreate, onStart, onPause and onResume skip the call while no
 * plugin is loaded. init must therefore succeed before an Activity is created or any login,
 * payment or role call is made. A failed load ends in RuntimeException rather than a silent no-op.
 */
package com.sdk.leoapplication.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.util.LogUtil;

/**
 * Description: 插件初始化类
 */
public final class PluginProxyImpl implements IPluginProxy {

    private static final PluginProxyImpl INSTANCE = new PluginProxyImpl();

    /**
     * Set only by init and never cleared; null until a plugin class has been loaded.
     */
    private IPluginProxy mPlugin;


    public static PluginProxyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化插件
     * @param clsName 插件实现类的类名
     */
    public void init(String clsName) {
        LogUtil.d("PluginProxyImpl开始初始化插件：" + clsName);
        // Later init calls return here whatever name they pass, so the first plugin loaded is
        // kept.
        if (mPlugin != null) {
            LogUtil.d("PluginProxyImpl插件" + clsName + "已初始化");
            return;
        }
        // There is no empty-name guard here, so any name goes straight to Class.forName. A null
        // name throws NullPointerException, and a load failure ends in one of the
        // RuntimeExceptions below.
        try {
            // If the loaded class does not implement IPluginProxy, the cast throws
            // ClassCastException, which is not caught here, and mPlugin stays null.
            mPlugin = (IPluginProxy) Class.forName(clsName).newInstance();
            LogUtil.d("PluginProxyImpl插件" + clsName + "初始化成功");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.d("PluginProxyImpl插件" + clsName + "初始化失败#1 message=" + e.getMessage());
            // A missing class, like the access or instantiation failures below, stops the caller.
            throw new RuntimeException("初始化插件失败：" + clsName);
        } catch (IllegalAccessException e) {
            LogUtil.d("PluginProxyImpl插件" + clsName + "初始化失败#2 message=" + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("初始化插件失败：" + clsName);
        } catch (InstantiationException e) {
            LogUtil.d("PluginProxyImpl插件" + clsName + "初始化失败#3 message=" + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("初始化插件失败：" + clsName);
        }
    }



    @Override
    public void attachBaseContext(Application context) {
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
        // Unlike the callbacks above, onCreate has no null check, so an Activity created before
        // init throws NullPointerException.
        mPlugin.onCreate(savedInstanceState, context, activity);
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
        // From here to the end of the class, every call goes straight to mPlugin. Each one
        // throws NullPointerException if init has not loaded a plugin.
        mPlugin.onStop();
    }

    @Override
    public void onDestroy() {
        mPlugin.onDestroy();
    }

    @Override
    public void onRestart() {
        mPlugin.onRestart();
    }

    @Override
    public void onNewIntent(Intent data) {
        mPlugin.onNewIntent(data);
    }


    @Override
    public void initChannelSDK(){
        // Channel SDK set-up is left entirely to the plugin; this class adds no ordering of its
        // own between initChannelSDK and login.
        mPlugin.initChannelSDK();
    }

    @Override
    public void login(){
        mPlugin.login();
    }

    @Override
    public void logout(){
        mPlugin.logout();
    }

    @Override
    public void pay(PayParam payParam){
        // The PayParam passes through unchanged; the result of the payment is not returned here.
        mPlugin.pay(payParam);
    }

    @Override
    public void createRole(RoleParam roleParam){
        mPlugin.createRole(roleParam);
    }

    @Override
    public void enterGame(RoleParam roleParam){
        mPlugin.enterGame(roleParam);
    }

    @Override
    public void roleUpLevel(RoleParam roleParam){
        mPlugin.roleUpLevel(roleParam);
    }

    /**
     * onActivityResult:Activity返回结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPlugin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onRequestPermissionsResult:动态申请权限回调
     * @param requestCode 请求码
     * @param permissions 申请的权限
     * @param grantResults 申请权限结果
    */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 返回键回调
     */
    @Override
    public boolean onBackPressed() {
        // Returns the plugin's answer unchanged; there is no default value when no plugin is
        // loaded.
        return mPlugin.onBackPressed();
    }

    /**
     * 保存实例状态
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        mPlugin.onSaveInstanceState(outState);
    }

    /**
     * 配置变化回调
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        mPlugin.onConfigurationChanged(newConfig);
    }

}
