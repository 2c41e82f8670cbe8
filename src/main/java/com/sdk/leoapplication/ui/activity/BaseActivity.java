/*
 * Runs the SDK's login screens in a fullscreen activity, picking the first screen from an int
 * intent extra (login, real-name or switch-account) and finishing at once when the extra is
 * missing, zero or negative. Login pages are cached fragment instances swapped into one container
 * and tracked in a set that finish() empties. The login flow reads saved credentials from SpUtil
 * and, after a delay, tries a password login or else a token login; when a sent login fails it
 * reports result code 4 to SDK and falls back to the login fragment. Fragments drive the screen
 * through EventBus messages (page switches and login success) and through FragmentCallBack, which
 * records the page a back press should return to. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.sdk.leoapplication.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.EnterGameMessage;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.callback.FragmentCallBack;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.Retrofit2Client;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.ui.fragment.ForgetPwdFragment;
import com.sdk.leoapplication.ui.fragment.LoginXinFragment;
import com.sdk.leoapplication.ui.fragment.PhoneXinFragment;
import com.sdk.leoapplication.ui.fragment.RegisterXinFragment;
import com.sdk.leoapplication.ui.fragment.SettingPasswordFragment;
import com.sdk.leoapplication.ui.view.LoadingView;
import com.sdk.leoapplication.ui.view.dialog.AuthDialog;
import com.sdk.leoapplication.ui.view.dialog.ShowGroupPagerDialog;
import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.onelogin.OneLoginResult;
import com.sdk.leoapplication.util.onelogin.OneLoginUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoadingView.OnDismissListener so the loading overlay can ask to be removed, and
 * FragmentCallBack so fragments can record the last login or register page for back handling.
 */
public class BaseActivity extends FragmentActivity implements LoadingView.OnDismissListener, FragmentCallBack {
    /**
     * Intent extra key; its int value must be one of the three FRAGMENT_TAG constants, since zero
     * or negative finishes before setup and any other positive value finishes after init() has
     * already run.
     */
    public static final String SHOW_TAG_FRAGMENT = "SHOW_TAG_FRAGMENT";

    public static final int FRAGMENT_TAG_LOGIN = 0x21;         // 登录
    public static final int FRAGMENT_TAG_REALNAME = 0x27;         // 实名认证
    public static final int FRAGMENT_TAG_SWITCHACCOUNT = 0x28;         // 切换账号

    public static final String ACTIVITY_SEND_CODE = "ACTIVITY_SEND_CODE";
    public static final String ACTIVITY_SEND_MSG = "ACTIVITY_SEND_MSG";
    public static final String ACTIVITY_SEND_DATA = "ACTIVITY_SEND_DATA";

    private PhoneXinFragment mPhoneF;               // 手机登录
    private LoginXinFragment mLoginF;               // 账号登录
    /**
     * Set only through setSelectedFragment and cleared by reflectGetEvent after it routes a back
     * press to the register page; while non-null, back presses go to reflectGetEvent instead of
     * the exit dialog.
     */
    private Fragment mFragmentRegister;             // 注册曾经选择的Fragment
    /**
     * Login counterpart of mFragmentRegister; reflectGetEvent checks it first, so when both are
     * set the first handled back press goes to login.
     */
    private Fragment mFragment;                       // 登录曾经选择的Fragment
    private RegisterXinFragment mRegisterF;         // 游客注册
    private ForgetPwdFragment mForgetPWDF;         // 忘记密码
    private SettingPasswordFragment mSettingPassword;// 设置密码

    /**
     * Set before the overlay is attached and reset by hideLoadingView, so repeated showLoadingView
     * calls add at most one overlay.
     */
    private boolean isShowLoading;//标志位,防止多次显示弹框
    private LoadingView mLoadingL;

    /**
     * Every fragment ever passed to replaceFragment; being a set, re-showing a cached instance
     * adds no duplicate.
     */
    private HashSet<Fragment> mFragments = new HashSet<>();
    private LinearLayout autoLoginInfo;
    /**
     * Preferences holding username, password, user_token and user_id, which login, autoLogin and
     * tokenLogin read.
     */
    private SpUtil sp;
    private OneLoginUtils oneLoginUtils;

    private OneLoginResult oneLoginResult=new OneLoginResult(){
        @Override
        public void onResult(int code) {
            super.onResult(code);
        }

        // Saves login data only for code 2 with a non-null result, and expects a data object
        // inside it; for login_mode phone_reg the stored password is blanked and the response's
        // plaintext_password goes to LoginDataUtil under mode oneLogin, otherwise mode token_login
        // with an empty password.
        @Override
        public void onResult(int code,JSONObject result) {
            super.onResult(code);
            Log.i("jill1","result code="+code);
            if(code==2&&result!=null){
                JSONObject data  = result.optJSONObject("data");
                if(data.optString("login_mode").equals("phone_reg")){
                    String plaintextPassword = data.optString("plaintext_password");
                    sp.putString("password","");
                    LoginDataUtil.saveDataJsonObject(result,sp,"oneLogin",plaintextPassword);
                }else{
                    LoginDataUtil.saveDataJsonObject(result,sp,"token_login","");
                }
            }
        }
    };
    /**
     * Resource name, not a fragment tag, of the container every login page is placed in; JJUtils
     * resolves it to an id at runtime.
     */
    private static final String LAYOUT_FL_NAME_MAIN = "zr_zryx_main_fl_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 设置全屏
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Hidden again in onResume and onPause, since the navigation bar can reappear after the
        // window regains or loses focus.
        MenuUtil.hideBottomUIMenu(this);
        // The layout id is looked up by resource name at runtime, as are the view ids below.
        setContentView(ResourcesUtil.getLayoutId(this,"zr_activity_zryx_main"));
        sp = SpUtil.init(this);
        // Registered before the early finish() paths; onDestroy unregisters in every case.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra reads as 0 and so takes the finish branch just below.
        int show = intent.getIntExtra(BaseActivity.SHOW_TAG_FRAGMENT, 0);
        LogUtil.d("---------activity----------show------" + show);
        if (show <= 0) {
            finish();
            return;
        }
        // Must run before login(), which uses the autoLoginInfo view that init looks up; it also
        // sets the token flag that autoLogin and tokenLogin require.
        init();
        Button switchAccount = (Button) findViewById(ResourcesUtil.getViewId(this, "switch_account"));
            switchAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the token flag makes a pending autoLogin scheduled by login()
                    // return without sending any request, so pressing switch account during the
                    // 3-second welcome cancels the automatic login.
                    SdkManager.getInstance().setTokenFlag(false);
                    autoLoginInfo.setVisibility(View.INVISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    showLoginFragment();

                }
            });
        // Dispatch on the validated extra; a positive value matching none of the three tags still
        // finishes.
        if (show == FRAGMENT_TAG_LOGIN) {
            login();
        } else if (show == FRAGMENT_TAG_REALNAME) {
            realName();
        } else if (show == FRAGMENT_TAG_SWITCHACCOUNT) {
            showSwitchAccountFragment();
        } else {
            finish();
        }


    }

    /**
     * Starts the float-ball URL request, turns automatic login on through the token flag, and
     * caches the auto-login panel used by the login paths.
     */
    private void init() {
        preFloatBallContent();
        SdkManager.getInstance().setTokenFlag(true);

        autoLoginInfo = (LinearLayout) findViewById(ResourcesUtil.getViewId(this, "auto_login_info"));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MenuUtil.hideBottomUIMenu(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MenuUtil.hideBottomUIMenu(this);
    }

    /**
     * Removes every tracked fragment, root pages included, before closing.
     */
    @Override
    public void finish() {
        removeAllFragment(true);
        super.finish();
    }

    /**
     * 替换Fragment用来管理
     */
    protected void replaceFragment(Fragment fragment, String tag) {
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, at the price of that change not being restored.
        getSupportFragmentManager().beginTransaction()
                .replace(JJUtils.getIDResId(this, tag), fragment).commitAllowingStateLoss();
        mFragments.add(fragment);
    }

    /**
     * 删除指定Fragment
     */
    private void removeFragment(Fragment fragment) {
        // Only fragments currently added need a remove transaction; the set entry is dropped
        // either way.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        mFragments.remove(fragment);
        // Once no tracked fragment is left the activity closes.
        if (mFragments.size() <= 0) {
            finish();
        }
    }

    /**
     * 是否是根Fragment
     */
    private boolean isRootFragment(Fragment fragment) {
        // Root pages are the five cached instances; a field that is still null never matches
        // because equals(null) returns false.
        if (fragment.equals(mForgetPWDF)) {
            return true;
        }
        if (fragment.equals(mLoginF)) {
            return true;
        }
        if (fragment.equals(mRegisterF)) {
            return true;
        }
        if (fragment.equals(mPhoneF)) {
            return true;
        }
        if (fragment.equals(mSettingPassword)) {
            return true;
        }
        return false;
    }

    /**
     * 移除所有Fragment页面
     *
     * @param removeRoot 是否同时删除根页面
     */
    private void removeAllFragment(boolean removeRoot) {
        // finish() passes true, so closing clears the whole set.
        if (removeRoot) {// 删除所有的Fragment
            for (Fragment fragment : mFragments) {
                if (fragment != null && fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            mFragments.clear();
        } else {// 删除所有的Fragment 除去根Fragment
            // Matches are gathered in a separate list and removed afterwards, because removing
            // from the HashSet while iterating it would throw ConcurrentModificationException.
            ArrayList<Fragment> tempFragment = new ArrayList<>();
            for (Fragment fragment : mFragments) {
                if (fragment != null && !isRootFragment(fragment)) {
                    tempFragment.add(fragment);
                    if (fragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
            }
            for (Fragment fragment : tempFragment) {
                mFragments.remove(fragment);
            }
        }
    }

    public void showPhoneFragment() {
        // Each show method creates its page once and reuses it, so a page keeps its instance
        // across switches.
        if (mPhoneF == null) mPhoneF = PhoneXinFragment.newInstance();

        replaceFragment(mPhoneF, LAYOUT_FL_NAME_MAIN);
    }
    private void showRegisterFragment() {
        if (mRegisterF == null) mRegisterF = RegisterXinFragment.newInstance();

        replaceFragment(mRegisterF, LAYOUT_FL_NAME_MAIN);
    }
    public void showLoginFragment() {
        if (mLoginF == null) mLoginF = LoginXinFragment.newInstance();
        replaceFragment(mLoginF, LAYOUT_FL_NAME_MAIN);
    }

    public void showSwitchAccountFragment() {
        // Uses the same cached LoginXinFragment instance as showLoginFragment.
        if (mLoginF == null) mLoginF = LoginXinFragment.newInstance();
        replaceFragment(mLoginF, LAYOUT_FL_NAME_MAIN);
    }

    public void showForgetFragment() {
        if (mForgetPWDF == null) mForgetPWDF = ForgetPwdFragment.newInstance();

        replaceFragment(mForgetPWDF, LAYOUT_FL_NAME_MAIN);
    }

    public void showSettingPasswordFragment(String jsonData) {
        if (mSettingPassword == null) mSettingPassword = SettingPasswordFragment.newInstance();
        // The page receives the raw JSON string under key jsonData; the arguments are replaced on
        // each call.
        Bundle bundle = new Bundle();
        bundle.putString("jsonData", jsonData);
        mSettingPassword.setArguments(bundle);//写入数据
        replaceFragment(mSettingPassword, LAYOUT_FL_NAME_MAIN);
    }

    /**
     * Returns without an overlay while the activity is finishing.
     */
    public void showLoadingView() {
        if (JJUtils.isFinishing(this)) {
            LogUtil.d("showLoadingView Activity == null");
            return;
        }
        if (isShowLoading) {
            return;
        }
        isShowLoading = true;
        mLoadingL = new LoadingView(this, this);
        // The overlay is sized MATCH_PARENT and added to the decor view, so it covers the whole
        // window.
        mLoadingL.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout rootLayout = getRootLayout();
        if (rootLayout == null) {
            return;
        }
        rootLayout.addView(mLoadingL);
    }

    /**
     * Called by LoadingView when it is dismissed; routes to the same teardown as an explicit hide.
     */
    @Override
    public void loadViewDismiss() {
        hideLoadingView();
    }

    /**
     * Clears isShowLoading even when no overlay exists, so the next showLoadingView can run.
     */
    public void hideLoadingView() {
        if (mLoadingL != null) {
            try {
                mLoadingL.removeLoading();
                FrameLayout rootLayout = getRootLayout();
                if (rootLayout != null) {
                    rootLayout.removeView(mLoadingL);
                }
                mLoadingL = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isShowLoading = false;
    }

    /**
     * Uses the window's decor view, cast to FrameLayout, and falls back to the content view only
     * when the decor view is null.
     */
    private FrameLayout getRootLayout() {
        if (getWindow() == null) {
            return null;
        }
        FrameLayout rootLayout = (FrameLayout) getWindow().getDecorView();
        if (rootLayout == null) {
            rootLayout = (FrameLayout) findViewById(android.R.id.content);
        }
        return rootLayout;
    }

    /**
     * Chooses among three paths: a re-login request goes straight to the login page; no saved
     * username leads to the login page or to one-login plus the register page; a saved username
     * shows the welcome panel and calls autoLogin after 3 seconds.
     */
    public void login() {
        final Timer timer = new Timer();
        final String username = sp.getString("username", "");
        final String password = sp.getString("password", "");
        final String userToken = sp.getString("user_token", "");
        if (SDK.getInstance().isReLogin()) {
            autoLoginInfo.setVisibility(View.INVISIBLE);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            timer.cancel();
                        }
                    });
                }
            }, 2000);
            showLoginFragment();

        } else {
            if (username == null || TextUtils.isEmpty(username)) {
                // Config value "1" (default "0") sends first-time users to the login page instead
                // of one-login and registration.
                boolean isChange2Package = "1".equals(SdkManager.readSdkConfig("is_change2Package", "0"));

                LogUtils.w("BaseActivity -> login","isReLogin："+SDK.getInstance().isReLogin(),"isChange2Package:"+SdkManager.readSdkConfig("is_change2Package", "0"));
                if(isChange2Package){
                    autoLoginInfo.setVisibility(View.INVISIBLE);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    timer.cancel();
                                }
                            });
                        }
                    }, 2000);
                    showLoginFragment();
                }else{
                    autoLoginInfo.setVisibility(View.INVISIBLE);
                    // The Timer runs tasks on its own thread, so the task hops to the UI thread;
                    // cancel() then stops the single-use Timer thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // The one-login request uses the activity SDK exposes rather
                                    // than this one, and its result lands in oneLoginResult.
                                    oneLoginUtils = new OneLoginUtils(SDK.getInstance().getActivity(),oneLoginResult);
                                    oneLoginUtils.requestToken();
                                    timer.cancel();
                                }
                            });
                        }
                    }, 500);

                    // The register page is shown 1000 ms after login() runs, about 500 ms after
                    // the one-login request; new Handler() binds to the main looper because
                    // login() runs on the UI thread.
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    showRegisterFragment();
                                }
                            },
                            1000);
                }


            } else {
                // For example a saved username abc shows "欢迎： abc" while the automatic login
                // waits.
                autoLoginInfo.setVisibility(View.VISIBLE);
                ((TextView) findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "welcome_user_id"))).setText("欢迎： " + username);

                ImageView img = (ImageView) findViewById(JJUtils.getIDResId(this, "loading_img"));
               int loadImg = ResourcesUtil.getDrawableId(this,"switch_loading_black");
                    img.setBackgroundResource(loadImg);

                // The cast holds only if the switch_loading_black drawable is an animation list.
                AnimationDrawable drawable = (AnimationDrawable) img.getBackground();
                drawable.start();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // autoLogin changes views, so it must run on the UI thread, not
                                // the Timer thread.
                                autoLogin();
                                timer.cancel();
                            }
                        });
                    }
                }, 3000);
            }
        }
    }

    /**
     * Does nothing once the token flag is off; uses password login when both username and password
     * are saved, token login when the password is empty and both token and user id are saved, and
     * otherwise sends nothing.
     */
    private void autoLogin() {
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        String userToken = sp.getString("user_token", "");
        String userId = sp.getString("user_id", "");
        if (!SdkManager.getInstance().isTokenFlag()){
            return;
        }else {
            if(username!=null&&password!=null
                    &&!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)){
                HttpClientUtils.getInstance().userLogin(username, password, new HttpClientUtils.HttpClientCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Created with no text and filled only when a failure message arrives.
                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        ResponseBody body = response.body();
                        // Retrofit gives a null body for non-2xx responses, and an empty state
                        // returns too; both end without the success or failure handling.
                        if (body == null) return;
                        try {
                            String result = body.string();
                            JSONObject jsonObject   = new JSONObject(result);
                            String state = jsonObject.optString("state");
                            LogUtil.d("submitLogin:" + jsonObject.toString());

                            if(TextUtils.isEmpty(state))  return;
                            // State "1" is success: the username stays saved, the stored password
                            // is blanked, and LoginDataUtil receives the password under mode
                            // NORMAL.
                            if(state.equals("1")){
                                sp.putString("username",username);
                                sp.putString("password","");
                                // 登录成功后保存用户token和id，用来自动登录
                                LoginDataUtil.saveDataJsonObject(jsonObject,sp,"NORMAL",password);

                            }else{
                                String msg = jsonObject.optString("message");
                                if(!TextUtils.isEmpty(msg)&&msg!=null){
                                    toast.setText(msg);
                                    toast.show();
                                }
                                // Result code 4 is reported to SDK with null data, after which the
                                // user is sent to the manual login page.
                                SDK.getInstance().sendResult(4, null);
                                autoLoginInfo.setVisibility(View.INVISIBLE);
                                showLoginFragment();
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            // Read and parse errors take the same fallback path as a network
                            // failure.
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure" + t.toString());
                        SDK.getInstance().sendResult(4, null);
                        autoLoginInfo.setVisibility(View.INVISIBLE);
                        showLoginFragment();
                    }
                });
            }else if(password==null||password.equals("")){
                if(userToken!=null&&userId!=null
                        &&!TextUtils.isEmpty(userToken)&&!TextUtils.isEmpty(userId)) {
                    tokenLogin();
                }
            }
        }
    }
    /**
     * Re-checks the token flag and the saved token and user id before sending, then posts the user
     * id and token with SdkManager's public params.
     */
    private void tokenLogin () {
        String userToken = sp.getString("user_token", "");
        String userId = sp.getString("user_id", "");
        if (!SdkManager.getInstance().isTokenFlag()){
            return;
        }
        if(userToken==null||userId==null
                ||TextUtils.isEmpty(userToken)||TextUtils.isEmpty(userId)) {
            return;
        }
        SdkManager sdkManager = SdkManager.getInstance();
        RetrofitClient.getInstance("http://login-service.example/").create(Apis.class)
                .tokenLogin(userId,userToken,sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                        ResponseBody body = response.body();
                        if (body == null) return;
                        try {
                            String result = body.string();
                            JSONObject jsonObject   = new JSONObject(result);
                            String state = jsonObject.optString("state");
                            LogUtil.d(jsonObject.toString());

                            if(TextUtils.isEmpty(state))  return;
                            if(state.equals("1")){
                                // 登录成功后保存用户token和id，用来自动登录
                                LoginDataUtil.saveDataJsonObject(jsonObject,sp,"token_login","");
                            }else{
                                String msg = jsonObject.optString("message");
                                if(!TextUtils.isEmpty(msg)&&msg!=null){
                                    LogUtil.d("登录失败：msg"+msg);
                                    // The server message is only logged; the user sees a generic
                                    // toast.
                                    toast.setText("请稍后");
                                    toast.show();

                                }
                                // Reports code 4 with an empty JSONObject, unlike autoLogin's
                                // password path which passes null.
                                SDK.getInstance().sendResult(4, new JSONObject());
                                autoLoginInfo.setVisibility(View.INVISIBLE);

                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                timer.cancel();
                                            }
                                        });
                                    }
                                }, 1000);
                                showLoginFragment();
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            // Parse errors fall back exactly like a network failure.
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure" + t.toString());
                        SDK.getInstance().sendResult(4, new JSONObject());
                        autoLoginInfo.setVisibility(View.INVISIBLE);
                        showLoginFragment();
                    }
                });
    }
    // 预加载弹窗
    public void preLoad() {
        // Any dialog still showing is dismissed; one that is not showing is simply replaced.
        if (floatBallDialog != null && floatBallDialog.isShowing()) {
            floatBallDialog.dismiss();
            floatBallDialog = null;
        }
        // Built on SDK's activity with argument init, then shown and dismissed at once; the
        // instance stays in floatBallDialog.
        floatBallDialog = new FloatBallDialog(SDK.getInstance().getActivity(),"init");
        floatBallDialog.show();
        floatBallDialog.dismiss();
    }

    /**
     * 监听EventBus发送过来的信息
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(SwitchFragmentMessage message) {
        // ThreadMode.MAIN delivers this on the UI thread, so the fragment transactions below run
        // there.
        Log.i("jill","BaseActivity receiveMessage");
        switchFragment(message.getDist(),message.getJsonData());

    }

    /**
     * 跳转对应界面
     * @param message  目标页面，如 forget 跳转忘记密码页面
     * @param jsonData 设置密码页面所需数据
     */
    public void switchFragment(String message,String jsonData) {
        // message must be non-null, as a String switch throws NullPointerException on null;
        // unknown values change nothing.
        switch (message) {
            // 游客注册页面
            case "register":
                showRegisterFragment();
                break;
            // 登录页面
            case "login":
                showLoginFragment();
                break;
            case "forget":
                showForgetFragment();
                break;
            case "phone":
                showPhoneFragment();
                break;
            case "settingPassword":
                showSettingPasswordFragment(jsonData);
                break;
            case "user":
                // user and privacy open an AuthDialog over the current page instead of replacing
                // the fragment.
                new AuthDialog(this, "用户协议", "user").show();
                break;
            case "privacy":
                new AuthDialog(this, "隐私政策", "privacy").show();
                break;

        }
    }

    /**
     * 监听EventBus发送过来的信息
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginSuccess(EnterGameMessage message) {
        // Prepares the group pager, schedules the real-name dialog, then finishes; the scheduled
        // work runs about a second after finish() and uses only SDK-wide objects, not this
        // activity's views.
        LogUtils.w("receiveLoginSuccess");

        ShowGroupPagerDialog.getInstance().initGroupPager();
        realName();
        finish();

    }

    /**
     * Preloads the float-ball dialog, then after 1000 ms on the UI thread shows the real-name
     * dialog and clears SDK's re-login flag, so a later login() takes the saved-credentials path
     * instead of jumping to the login page.
     */
    public void realName() {
        preLoad();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        SDKHolder.getInstance().showRealNameDialog();
                        SDK.getInstance().setReLogin(false);
                        timer.cancel();
                    }
                });
            }
        }, 1000);
    }

    private FloatBallDialog floatBallDialog; // 悬浮球网页弹窗

    /**
     * Requests the float-ball page URL with partner, game and package ids from SDK config, the
     * channel ad code and a fixed "1"; on state "1" it stores data.url in the static
     * ConstantUtil.FLOATBALLINDEX, where a missing data or url raises JSONException, which is
     * caught and logged like other failures.
     */
    public void preFloatBallContent() {
        Retrofit2Client.getInstance().create(Apis.class).showFloatBallUrl(
                SdkManager.readSdkConfig("partner_id"),
                SdkManager.readSdkConfig("game_id"),
                SdkManager.readSdkConfig("game_pkg"),
                SdkManager.readChannelConfig("ad_code"),
                "1"
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) return;
                try {
                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.optString("state");

                    if (TextUtils.isEmpty(state)) return;
                    if (state.equals("1")) {
                        ConstantUtil.FLOATBALLINDEX = jsonObject.getJSONObject("data").getString("url");
                    } else {
                        String msg = jsonObject.optString("message");
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            LogUtil.d(msg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * Each class is expected to declare static no-arg newInstance plus instance methods
     * getFragmentName and onBackPressed returning boolean; a class that cannot be loaded or lacks
     * a method is skipped through the caught exceptions.
     */
    String[] fragmentClassNames = {"com.sdk.leoapplication.ui.view.PrivacyFragment",
            "com.sdk.leoapplication.ui.view.RegisterFragment",
            "com.sdk.leoapplication.ui.view.ForeverFragment",
            "com.sdk.leoapplication.ui.view.PhoneFragment",
            "com.sdk.leoapplication.ui.view.AccountFragment",
            "com.sdk.leoapplication.ui.view.GuestFragment"};

    /**
     * For each class it builds a fresh instance through newInstance, not the one on screen, and
     * asks it onBackPressed only when getFragmentName equals the class name; the first true answer
     * posts login if mFragment is set, otherwise register, clears that field and stops.
     */
    public void reflectGetEvent() {
        for (int i = 0; i < fragmentClassNames.length; i++) {
            //获取实例化的类对象
            try {
                Class<?> fragmentClass = Class.forName(fragmentClassNames[i]);
                //获取该类中的getFragmentName反射方法
                Method getFragmentNameMethod = fragmentClass.getDeclaredMethod("getFragmentName");
                //获取类中的newInstance反射方法
                Method newInstanceMethod = fragmentClass.getDeclaredMethod("newInstance");
                //静态方法，传null调用
                Object fragment = newInstanceMethod.invoke(null);

                //调用该Fragment实例的getFragmentName方法
                String fragmentName = (String) getFragmentNameMethod.invoke(fragment);

                if (fragmentName.equals(fragmentClassNames[i])) { //判断需要指定的Fragment
                    //再次获取的Fragment中的方法
                    Method onBackPressedMethod = fragmentClass.getDeclaredMethod("onBackPressed");
                    boolean backHandled = (boolean) onBackPressedMethod.invoke(fragment);
                    if (backHandled) {
                        if (mFragment != null) {
                            // With both fields set, one back press posts login and clears
                            // mFragment, and the next posts register and clears mFragmentRegister.
                            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
                            mFragment = null;
                            return;
                        } else if (mFragmentRegister != null) {
                            EventBus.getDefault().post(new SwitchFragmentMessage("register"));
                            mFragmentRegister = null;
                            return;
                        }
                    }
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * super is never called, so the system default back action never runs; with no recorded page
     * an exit dialog appears, and confirming finishes SDK's activity and ends the process with
     * System.exit(0).
     */
    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            reflectGetEvent();
        } else if (mFragmentRegister != null) {
            reflectGetEvent();
        } else {
            new AlertDialog.Builder(BaseActivity.this)
                    //标题
                    .setTitle("退出游戏")
                    //内容信息
                    .setMessage("您确定现在离开？")
                    //取消按钮
                    .setNegativeButton("不，再玩一会儿", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    //确认离开按钮
                    .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            SDK.getInstance().getActivity().finish();
                            System.exit(0);
                        }
                    }).show();
        }
    }

    /**
     * Null arguments leave the current values, so a fragment can record one page without clearing
     * the other; only reflectGetEvent clears them.
     */
    @Override
    public void setSelectedFragment(Fragment fragment, Fragment registerFragment) {
        if (fragment != null) {
            mFragment = fragment;
        }
        if (registerFragment != null) {
            mFragmentRegister = registerFragment;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, which happens even on the early-finish paths.
        EventBus.getDefault().unregister(this);
    }

}
