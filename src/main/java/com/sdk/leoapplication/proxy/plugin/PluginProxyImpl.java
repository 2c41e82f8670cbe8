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

    /**
     * Single shared instance. The plugin it holds is fixed by the first successful init.
     */
    private static final PluginProxyImpl INSTANCE = new PluginProxyImpl();

    private IPluginProxy mISdkProxy;


    public static PluginProxyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化插件
     * @param clsName 插件实现类的类名
     */
    public void init(String clsName) {
        LogUtil.d("PluginProxyImpl开始初始化插件：" + clsName);
        // Later calls return here even with a different class name, so the loaded plugin is never
        // replaced.
        if (mISdkProxy != null) {
            LogUtil.d("PluginProxyImpl插件" + clsName + "已初始化");
            return;
        }
        try {
            // The named class needs a public no-argument constructor. A class that does not
            // implement IPluginProxy throws ClassCastException, which is not caught here.
            mISdkProxy = (IPluginProxy) Class.forName(clsName).newInstance();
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
        if(this.mISdkProxy != null){
            mISdkProxy.attachBaseContext(context);
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        if(this.mISdkProxy != null){
            mISdkProxy.applicationOnCreate(application);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Context context, Activity activity) {
        // Unlike the methods around it, this call has no null check: init must have loaded a
        // plugin first, or this throws NullPointerException.
        mISdkProxy.onCreate(savedInstanceState, context, activity);
    }

    @Override
    public void onStart() {
        if(this.mISdkProxy != null){
            mISdkProxy.onStart();
        }
    }

    @Override
    public void onPause() {
        if(this.mISdkProxy != null){
            mISdkProxy.onPause();
        }
    }

    @Override
    public void onResume() {
        if(this.mISdkProxy != null){
            mISdkProxy.onResume();
        }
    }

    @Override
    public void onStop() {
        // From here to the end of the class, every call goes straight to mISdkProxy. Each one
        // throws NullPointerException if init has not loaded a plugin.
        mISdkProxy.onStop();
    }

    @Override
    public void onDestroy() {
        mISdkProxy.onDestroy();
    }

    @Override
    public void onRestart() {
        mISdkProxy.onRestart();
    }

    @Override
    public void onNewIntent(Intent data) {
        mISdkProxy.onNewIntent(data);
    }


    @Override
    public void initChannelSDK(){
        mISdkProxy.initChannelSDK();
    }

    @Override
    public void login(){
        mISdkProxy.login();
    }

    @Override
    public void logout(){
        mISdkProxy.logout();
    }

    @Override
    public void pay(PayParam payParam){
        mISdkProxy.pay(payParam);
    }

    @Override
    public void createRole(RoleParam roleParam){
        mISdkProxy.createRole(roleParam);
    }

    @Override
    public void enterGame(RoleParam roleParam){
        mISdkProxy.enterGame(roleParam);
    }

    @Override
    public void roleUpLevel(RoleParam roleParam){
        mISdkProxy.roleUpLevel(roleParam);
    }

    /**
     * onActivityResult:Activity返回结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mISdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onRequestPermissionsResult:动态申请权限回调
     * @param requestCode 请求码
     * @param permissions 申请的权限
     * @param grantResults 申请权限结果
    */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mISdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 返回键回调
     */
    @Override
    public boolean onBackPressed() {
        // The plugin's result is returned unchanged, so the caller's back handling depends
        // entirely on it.
        return mISdkProxy.onBackPressed();
    }

    /**
     * 保存实例状态
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        mISdkProxy.onSaveInstanceState(outState);
    }

    /**
     * 配置变化回调
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        mISdkProxy.onConfigurationChanged(newConfig);
    }

}
