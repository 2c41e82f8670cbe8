package com.sdk.leoapplication.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;

/**
 * Description: 外部插件统一接口
 */
public interface IPluginProxy {

    /**
     * attachBaseContext:(在ApplicationContext 创建之后回调)
     * @param context ApplicationContext 上下文
    */
    void attachBaseContext(Application context);

    /**
     * 在Application onCreate里回调
     * @param application 应用
    */
    void applicationOnCreate(Application application);

    /**
     * onCreate:()
     * @param savedInstanceState 保存实例
     * @param context 上下文
     * @param activity 上下文
    */
    void onCreate(Bundle savedInstanceState, Context context, Activity activity);

    /**
     * PluginProxyImpl forwards each method here one-to-one to the class named in its init.
     * Implementations need a public no-argument constructor for that reflective load.
     */
    void onStart();

    void onPause();

    void onResume();

    /**
     * In PluginProxyImpl, only attachBaseContext, applicationOnCreate, onStart, onPause and
     * onResume are skipped when no plugin is loaded. The rest, from onStop on, are called without
     * a check.
     */
    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    /**
     * onActivityResult:Activity返回结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * 初始化渠道SDK
     */
    void initChannelSDK();

    /**
     * 触发登录
     */
    void login();

    /**
     * 触发注销
     */
    void logout();

    /**
     * 触发支付
     * @param payParam
     */
    void pay(PayParam payParam);

    /**
     * 创建角色
     * @param roleParam
     */
    void createRole(RoleParam roleParam);

    /**
     * 进入游戏
     * @param roleParam
     */
    void enterGame(RoleParam roleParam);
    /**
     * 角色升级
     * @param roleParam
     */
    void roleUpLevel(RoleParam roleParam);

    /**
     * 动态权限申请通过回调函数
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 返回键回调
     */
    boolean onBackPressed();

    /**
     * 保存实例状态
     * @param outState
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 配置变化回调
     * @param newConfig
     */
    void onConfigurationChanged(Configuration newConfig);
}
