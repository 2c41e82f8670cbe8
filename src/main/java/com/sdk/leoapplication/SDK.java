/*
 * A process-wide singleton that implements ISdk and passes nearly every call to the SdkImpl
 * returned by SdkManager.initChannel(), which picks an implementation from the "useSdk" config and
 * then keeps it. attachBaseContext stores the Application and loads the config maps through
 * SdkManager.init. It runs the implementation's attachBaseContext only when the network is
 * available and the privacy policy is agreed; applicationOnCreate does the same for onCreate,
 * checking only the policy. Two flags record whether those early steps ran, so init can replay any
 * skipped step before forwarding its own call. attachBaseContext must therefore be the first call.
 */
package com.sdk.leoapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.RealResultListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.proxy.sdk.ISdk;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.NetworkUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Holds no channel state of its own apart from the Application and the two replay flags;
 * everything else lives in the cached SdkImpl.
 */
public final class SDK implements ISdk {
    /**
     * Assigned only in attachBaseContext; applicationOnCreate and init both read it, so they
     * depend on that call having run first.
     */
    private Application mApplication;//Application类
    /**
     * Becomes true once the implementation's attachBaseContext has run, either here at launch or
     * through the replay in init. The no-network branch leaves it untouched, so it stays false and
     * init performs the step later.
     */
    private AtomicBoolean isInitPluginAttachBaseContext = new AtomicBoolean(false);
    /**
     * Same role as the flag above, for the implementation's applicationOnCreate step.
     */
    private AtomicBoolean isInitPluginApplicationOnCreate = new AtomicBoolean(false);

    private SDK() {

    }

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SDK INSTANCE = new SDK();

    public static SDK getInstance() {
        return INSTANCE;
    }

    @Override
    public void attachBaseContext(Application application) {
        mApplication = application;
        // Must run before any initChannel call. With the maps still empty, readSDK would see ""
        // and map it to "100", and GameSdkImpl would be cached for the rest of the process
        // whatever the config says.
        SdkManager.getInstance().init(mApplication);
        // Without a network the privacy check is skipped completely and only a toast is shown.
        if (NetworkUtil.isEnableNetwork(application)) {
            if (AgreementUtils.isAgreePrivacyPolicy(application)) {
                LogUtils.w(this.getClass().getSimpleName() + " -> attachBaseContext", "用户已同意隐私政策");
                SdkManager.getInstance().initChannel().attachBaseContext(application);
                isInitPluginAttachBaseContext.set(true);
            } else {
                isInitPluginAttachBaseContext.set(false);
                LogUtils.w(this.getClass().getSimpleName() + " -> attachBaseContext", "用户还没有同意隐私政策");
            }
        } else {
            // The toast is created with null text, and its message is set on the next line.
            Toast toast = Toast.makeText(mApplication, null, Toast.LENGTH_LONG);
            toast.setText("当前没有网络环境");
            toast.show();
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Consent is read through the stored mApplication, but the implementation receives the
        // parameter passed to this method.
        if (AgreementUtils.isAgreePrivacyPolicy(mApplication)) {
            LogUtils.w(this.getClass().getSimpleName() + " -> applicationOnCreate", "用户已同意隐私政策");
            SdkManager.getInstance().initChannel().applicationOnCreate(application);
            isInitPluginApplicationOnCreate.set(true);
        } else {
            isInitPluginApplicationOnCreate.set(false);
            LogUtils.w(this.getClass().getSimpleName() + " -> applicationOnCreate", "用户还没有同意隐私政策");
        }
    }

    @Override
    public void init(Bundle savedInstanceState, Context context, Activity activity, SdkCallback callResultListener) {
        // Replays skipped early steps, always attachBaseContext before applicationOnCreate.
        // Example: the user had not agreed at launch, so both flags are false. After agreeing, the
        // first init call runs both steps with mApplication, then forwards init. A later init call
        // finds both flags true and skips both steps.
        if (!isInitPluginAttachBaseContext.get()) {
            LogUtils.w(this.getClass().getSimpleName() + " -> init", "初始化插件的attachBaseContext");
            SdkManager.getInstance().initChannel().attachBaseContext(mApplication);
            isInitPluginAttachBaseContext.set(true);
        }
        if (!isInitPluginApplicationOnCreate.get()) {
            LogUtils.w(this.getClass().getSimpleName() + " -> init", "初始化插件的ApplicationOnCreate");
            SdkManager.getInstance().initChannel().applicationOnCreate(mApplication);
            isInitPluginApplicationOnCreate.set(true);
        }
        // Runs only after both early steps are known to have run, so the implementation sees its
        // usual order.
        SdkManager.getInstance().initChannel().init(savedInstanceState, context, activity, callResultListener);
    }

    @Override
    public RoleParam getEnterRoleParam() {
        return SdkManager.getInstance().initChannel().getEnterRoleParam();
    }

    @Override
    public void onStart() {
        // Each lifecycle callback from here on is forwarded unchanged. The implementation decides
        // what each one does.
        SdkManager.getInstance().initChannel().onStart();
    }

    @Override
    public void onPause() {
        SdkManager.getInstance().initChannel().onPause();
    }

    @Override
    public void onResume() {
        SdkManager.getInstance().initChannel().onResume();
    }

    @Override
    public void onStop() {
        SdkManager.getInstance().initChannel().onStop();
    }

    @Override
    public void onDestroy() {
        SdkManager.getInstance().initChannel().onDestroy();
    }

    @Override
    public void onRestart() {
        SdkManager.getInstance().initChannel().onRestart();
    }

    @Override
    public void setPayParam(PayParam payParam) {
        // Payment, user, role and session values are stored inside the cached implementation, so a
        // getter returns what was set through this facade or by the implementation itself.
        SdkManager.getInstance().initChannel().setPayParam(payParam);
    }

    @Override
    public PayParam getPayParam() {
        return SdkManager.getInstance().initChannel().getPayParam();
    }

    @Override
    public Activity getActivity() {
        return SdkManager.getInstance().initChannel().getActivity();
    }

    @Override
    public boolean getIsBackGround() {
        return SdkManager.getInstance().initChannel().getIsBackGround();
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        SdkManager.getInstance().initChannel().setUserInfo(userInfo);
    }

    @Override
    public UserInfo getUserInfo() {
        return SdkManager.getInstance().initChannel().getUserInfo();
    }

    @Override
    public void setRoleParam(RoleParam roleParam) {
        SdkManager.getInstance().initChannel().setRoleParam(roleParam);
    }

    @Override
    public RoleParam getRoleParam() {
        return SdkManager.getInstance().initChannel().getRoleParam();
    }

    @Override
    public boolean isInitSuccess() {
        // Reports the implementation's own flag, which setInitStatus writes, and not the replay
        // flags of this class.
        return SdkManager.getInstance().initChannel().isInitSuccess();
    }

    @Override
    public Application getApplication() {
        // Returns the implementation's Application, which may differ from mApplication if the
        // implementation never received it.
        return SdkManager.getInstance().initChannel().getApplication();
    }

    @Override
    public String getSessionId() {
        return SdkManager.getInstance().initChannel().getSessionId();
    }

    @Override
    public boolean isIslock() {
        return SdkManager.getInstance().initChannel().isIslock();
    }

    @Override
    public void setIslock(boolean islock) {
        SdkManager.getInstance().initChannel().setIslock(islock);
    }

    @Override
    public boolean isIsMember() {
        return SdkManager.getInstance().initChannel().isIsMember();
    }

    @Override
    public void setIsMember(boolean isMember) {
        SdkManager.getInstance().initChannel().setIsMember(isMember);
    }

    @Override
    public void setInitStatus(boolean initStatus) {
        SdkManager.getInstance().initChannel().setInitStatus(initStatus);
    }

    @Override
    public void setResultCallback(SdkResultCallback resultCallback) {
        SdkManager.getInstance().initChannel().setResultCallback(resultCallback);
    }

    @Override
    public void sendResult(int result, JSONObject jsonObject) {
        // Result delivery goes through whatever SdkResultCallback was registered with
        // setResultCallback.
        SdkManager.getInstance().initChannel().sendResult(result, jsonObject);
    }

    @Override
    public void sendInitSuccess() {
        SdkManager.getInstance().initChannel().sendInitSuccess();
    }

    @Override
    public void sendLoginSuccess() {
        SdkManager.getInstance().initChannel().sendLoginSuccess();
    }

    @Override
    public void sendLogoutSuccess() {
        SdkManager.getInstance().initChannel().sendLogoutSuccess();
    }

    @Override
    public void sendPaySuccess(PayParam payParam) {
        SdkManager.getInstance().initChannel().sendPaySuccess(payParam);
    }

    @Override
    public void role(String type, RoleParam roleParam) {
        SdkManager.getInstance().initChannel().role(type, roleParam);
    }

    @Override
    public void setRealListener(RealResultListener realListener) {
        SdkManager.getInstance().initChannel().setRealListener(realListener);
    }

    @Override
    public RealResultListener getRealListener() {
        return SdkManager.getInstance().initChannel().getRealListener();
    }

    @Override
    public boolean isAutoLogin() {
        return SdkManager.getInstance().initChannel().isAutoLogin();
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        SdkManager.getInstance().initChannel().setAutoLogin(autoLogin);
    }

    @Override
    public boolean ismIsAccount() {
        return SdkManager.getInstance().initChannel().ismIsAccount();
    }

    @Override
    public void setmIsAccount(boolean account) {
        SdkManager.getInstance().initChannel().setmIsAccount(account);
    }

    @Override
    public boolean isReLogin() {
        return SdkManager.getInstance().initChannel().isReLogin();
    }

    @Override
    public void setReLogin(boolean reLogin) {
        SdkManager.getInstance().initChannel().setReLogin(reLogin);
    }

    @Override
    public String getRandomUserName() {
        return SdkManager.getInstance().initChannel().getRandomUserName();
    }

    @Override
    public void setRandomUserName(String randomUserName) {
        SdkManager.getInstance().initChannel().setRandomUserName(randomUserName);
    }

    @Override
    public String getRandomPsw() {
        return SdkManager.getInstance().initChannel().getRandomPsw();
    }

    @Override
    public void setRandomPsw(String randomPsw) {
        SdkManager.getInstance().initChannel().setRandomPsw(randomPsw);
    }

    @Override
    public void setLogoutListener(LogoutListener logoutListener) {
        SdkManager.getInstance().initChannel().setLogoutListener(logoutListener);
    }

    @Override
    public LogoutListener getLogoutListener() {
        return SdkManager.getInstance().initChannel().getLogoutListener();
    }

    @Override
    public void setFloatBallView(FloatBallView floatBallView) {
        SdkManager.getInstance().initChannel().setFloatBallView(floatBallView);
    }

    @Override
    public FloatBallView getFloatBallView() {
        return SdkManager.getInstance().initChannel().getFloatBallView();
    }

    @Override
    public boolean isSdkLogoutFlag() {
        return SdkManager.getInstance().initChannel().isSdkLogoutFlag();
    }

    @Override
    public void setSdkLogoutFlag(boolean sdkLogoutFlag) {
        SdkManager.getInstance().initChannel().setSdkLogoutFlag(sdkLogoutFlag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission and activity results are passed through so the implementation can match its
        // own request codes.
        SdkManager.getInstance().initChannel().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().initChannel().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login() {
        // Login, account, logout and pay have no checks here, so calling them before init reaches
        // an implementation that may not be set up yet.
        SdkManager.getInstance().initChannel().login();
    }

    @Override
    public void Account() {
        SdkManager.getInstance().initChannel().Account();
    }

    @Override
    public void logout() {
        SdkManager.getInstance().initChannel().logout();
    }

    @Override
    public void pay(PayParam payParam) {
        SdkManager.getInstance().initChannel().pay(payParam);
    }

    @Override
    public boolean onBackPressed() {
        // The return value is the implementation's decision on whether the back press was
        // consumed.
        return SdkManager.getInstance().initChannel().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkManager.getInstance().initChannel().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SdkManager.getInstance().initChannel().onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SdkManager.getInstance().initChannel().onNewIntent(intent);
    }

    @Override
    public void initChannelSDK() {
        // A separate hook from init. This facade does not call it itself.
        SdkManager.getInstance().initChannel().initChannelSDK();
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        SdkManager.getInstance().initChannel().setIsLogin(isLogin);
    }

    @Override
    public boolean isLogin() {
        return SdkManager.getInstance().initChannel().isLogin();
    }

    @Override
    public void advertingShow(String viewType, SdkAdCallBack callBack) {
        // The two advertingShow overloads differ only in whether a width and height are supplied.
        // Both pass the callback through.
        SdkManager.getInstance().initChannel().advertingShow(viewType, callBack);
    }

    @Override
    public void advertingShow(String adType, int width, int height, SdkAdCallBack callBack) {
        SdkManager.getInstance().initChannel().advertingShow(adType, width, height, callBack);
    }

    @Override
    public void adCloseBanner() {
        // Forwarded like the rest. Any banner state is kept by the implementation.
        SdkManager.getInstance().initChannel().adCloseBanner();
    }
}
