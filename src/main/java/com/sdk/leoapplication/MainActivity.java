/*
 * Hosts a web game in an X5 WebView behind a privacy-consent gate and connects it to the SDK
 * singleton. onCreate goes straight to SDK setup when consent is already stored, or otherwise
 * waits for the agreement dialog's success callback before doing the same setup. initZRSDK
 * registers the result callback, initializes the SDK and, once that succeeds, starts login. A
 * login-success result (code 3) configures the WebView through init() and then loads the game URL
 * built from the returned paramUrl. Page JavaScript calls back through the AndroidCallBack
 * interface for payment, role reporting and ads, and ad events are pushed back into the page with
 * evaluateJavascript.
 */
package com.sdk.leoapplication;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gz.lib.GZUtils;
import com.gz.lib.utils.LogUtils;
import com.melderen.lib.cachewebview.CacheWebviewManager;
import com.melderen.lib.cachewebview.WebViewCacheInterceptorInst;
import com.sdk.leoapplication.cache.WebResourceRequestAdapter;
import com.sdk.leoapplication.cache.WebResourceResponseAdapter;
import com.sdk.leoapplication.callback.LogoutListener;
import com.sdk.leoapplication.callback.SdkAdCallBack;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.callback.SdkCallbackImpl;
import com.sdk.leoapplication.callback.SdkResultCallback;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.ui.view.dialog.AgreementInstructionDialog;
import com.sdk.leoapplication.util.AgreementUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.x5.X5WebViewUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private int loginModel = 1;
    /**
     * Login image that stays visible until the first page load finishes, and is shown again by the
     * logout listener.
     */
    private ImageView loginPage;
    /**
     * Null until init() runs after a successful login, and reset to null in onDestroy, so methods
     * that touch it need init() to have run first.
     */
    private WebView mX5Webview;
    /**
     * Progress dialog created in init(), shown by setWebViewUrl and dismissed in onPageFinished.
     */
    private Loading loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        // TBS settings are handed to QbSdk before setContentView inflates the layout, so they are
        // in place before the tbs_container view is created.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        setContentView(R.layout.activity_main);
        loginPage=findViewById(R.id.login_page);
        // Consent decides the path: with stored consent the SDK starts at once, and otherwise
        // nothing SDK-related runs until the dialog reports success.
        if(AgreementUtils.isAgreePrivacyPolicy(this)){
            GZUtils.initLog(true, "ZR SDK");
            initZRSDK(savedInstanceState);
            AlarmService.startService(this);
            LogUtils.w("MainActivity -> onCreate","是否已经同意隐私政策："+SpUtil.init(this).getBoolean("user_agree_agreement_instructions",false));
        }else{
            // On success the dialog path also initializes the cache WebView and X5, stores the
            // consent flag so the next launch takes the first branch, then continues exactly like
            // that branch. savedInstanceState is captured by the anonymous callback for the
            // deferred initZRSDK call.
            new AgreementInstructionDialog().showDialog(this, new SdkCallbackImpl() {
                @Override
                public void onSuccess() {
                    GZUtils.initLog(true, "ZR SDK");
                    CacheWebviewManager.getInstance().initCacheWebView(MainActivity.this);
                    new X5WebViewUtils().initX5WebView(MainActivity.this);
                    SpUtil.init(MainActivity.this).putBoolean("user_agree_agreement_instructions",true);
                    initZRSDK(savedInstanceState);
                    AlarmService.startService(MainActivity.this);
                    LogUtils.w("MainActivity -> AgreementInstructionDialog -> onSuccess","是否已经同意隐私政策："+SpUtil.init(MainActivity.this).getBoolean("user_agree_agreement_instructions",false));
                }
            });


        }


    }
    /**
     * initCallBack must run before SDK init, because init, login and pay results are delivered
     * only through the result callback it registers. On init success the logout listener is
     * attached before login() is started, so it is already set if the user later switches account.
     * Login results come back later as codes 3 and 4.
     */
    private void initZRSDK(Bundle savedInstanceState) {
        initCallBack();
        SDK.getInstance().init(savedInstanceState, this, this, new SdkCallback() {
            @Override
            public void onSuccess() {
                SDK.getInstance().setLogoutListener(getListener());

                SDK.getInstance().login();
            }

            @Override
            public void onSuccess(JSONObject object) {

            }

            @Override
            public void onFail() {
                LogUtil.d("msginit fail,please check");
            }

            @Override
            public void onFail(JSONObject object) {

            }
        });
    }

    /**
     * Applies immersive fullscreen flags on every call. It runs from both onCreate and onResume,
     * so the bars are hidden again each time the activity comes back to the front.
     */
    protected void hideBottomUIMenu() {



        if (Build.VERSION_CODES.P > Build.VERSION.SDK_INT) {
            //全面屏以下 隐藏Decorview特定区域
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {



            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { //在 android 9.0 版本以上 可以使用此功能，否者无效
                return;
            }
            // On API 28 and above, landscape windows get SHORT_EDGES cutout mode so content
            // extends into the notch area; portrait keeps its current cutout mode. The attributes
            // are written back before the visibility flags are set.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    // SDK 通过此回调返回初始化、登录、支付等结果
    public void initCallBack() {
        // The SDK may report from any thread, so each result is moved onto the UI thread before
        // views or the WebView are touched. Codes not handled in the switch (for example 5) are
        // silently ignored.
        SDK.getInstance().setResultCallback(new SdkResultCallback() {
            @Override
            public void onResult(int code, final JSONObject data) {
                //请在这里处理不同的返回结果
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            case 1:
                                LogUtil.d("MainActivity###初始化成功");
                                String gameId = data.optString("game_id");
                                String partnerId = data.optString("partner_id");
                                break;
                            case 2:
                                LogUtil.d("MainActivity###初始化失败");
                                break;
                            // Login success drives the whole WebView startup: cache and X5 setup,
                            // then init(), which creates mX5Webview and loading, then
                            // setWebViewUrl, which needs both. The returned paramUrl is appended
                            // as the query string of the game URL.
                            case 3:
                                LogUtils.w("MainActivity","###登录成功");
                                //获取用户信息
                                String userId = data.optString("userId");
                                String account = data.optString("account");
                                String token = data.optString("token");
                                String paramUrl = data.optString("paramUrl");
                                CacheWebviewManager.getInstance().initCacheWebView(MainActivity.this);
                                new X5WebViewUtils().initX5WebView(MainActivity.this);
                                init();
                                String url = "https://sdk-api.example/game/?ct=play&"+paramUrl;
                                setWebViewUrl(url);
                                break;
                            case 4:
                                LogUtil.d("MainActivity###登录失败");
                                Toast.makeText(SDK.getInstance().getApplication(),"登录失败",Toast.LENGTH_SHORT).show();
                                break;
                            // Pay results use codes 9, 11 and 13 for success, failure and cancel.
                            // The success branch only reads the fields and logs the raw JSON.
                            case 9:
                                LogUtil.d("MainActivity###支付成功");
                                String amount = data.optString("amount");
                                String cpOrderNo = data.optString("cpOrderNo");
                                String extension = data.optString("extension");
                                String orderNo = data.optString("orderNo");
                                String uid = data.optString("uid");
                                String user_id = data.optString("user_id");
                                String payAccount = data.optString("account");
                                LogUtils.d("data数据:"+data.toString());
                                break;
                            case 11:
                                LogUtil.d("MainActivity###支付失败");
                                break;
                            case 13:
                                LogUtil.d("MainActivity###支付取消");
                                break;
                        }
                    }
                });


            }
        });
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets up the WebView; called once per login success. JavaScript, DOM storage and JS window
     * opening are enabled because the game page runs in it.
     */
    private void init(){
        mX5Webview = findViewById(R.id.tbs_container);
        mX5Webview.setVisibility(View.VISIBLE);
        WebSettings webSetting = mX5Webview.getSettings();
        webSetting.setJavaScriptEnabled(true);// 设置支持JavaScript脚本
        // 设置允许JS弹窗

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);//设置允许访问文件数据
        webSetting.setSupportZoom(true);//支持缩放
        webSetting.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSetting.setSupportMultipleWindows(true);//设置多窗口
        webSetting.setAppCacheEnabled(true);//是否使用缓存
        webSetting.setDomStorageEnabled(true);//DOM Storage
        webSetting.setGeolocationEnabled(true);//启用定位
        webSetting.setMediaPlaybackRequiresUserGesture(false);//允许媒体自动播放
        webSetting.setSavePassword(false);//取消密码保存提示
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mX5Webview.getSettings().setBuiltInZoomControls(false);
        // Long.MAX_VALUE removes the app-cache size cap, while LOAD_NO_CACHE bypasses the HTTP
        // cache. Resources can still come from the cache interceptor hooked in
        // shouldInterceptRequest below.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);//设置缓存大小
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);//设置插件加载
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓冲的模式
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());//设置缓冲的路径
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());//设置缓冲数据库路径
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());//设置定位缓存路径
        // Exposes this activity to page JavaScript as window.AndroidCallBack. Only the
        // @JavascriptInterface methods (callPayment, role, advert) are callable from the page.
        mX5Webview.addJavascriptInterface(this, "AndroidCallBack");
        loading = new Loading(this, R.style.CustomDialog);
        mX5Webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Each finished page load hides the login image and closes the loading dialog if
                // it is still open. Later navigations call this again harmlessly.
                loginPage.setVisibility(View.INVISIBLE);
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String
                    url) {
                // Both overloads send requests through the shared WebViewCacheInterceptorInst. The
                // adapters convert between X5 request and response types and the cache library's
                // types.
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                              WebResourceRequest
                                                                      webResourceRequest) {
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance()
                        .interceptRequest(WebResourceRequestAdapter.adapter(webResourceRequest)));
            }
        });
        // Placeholder client; setWebViewUrl replaces it with one that logs console messages before
        // the first load.
        mX5Webview.setWebChromeClient(new WebChromeClient());
    }
    @JavascriptInterface// 供 JS 调用的方法必须添加此注解
    //支付
    public void callPayment(String appId, String productName, String productDesc, String money, String cpRoleId, String cpRoleName, String serviceId, String cpOrder, String extraData, String serverId, String serverName) {
        LogUtils.w("callPayment",productName);
        final PayParam payParam = new PayParam();
        payParam.setCpBill(cpOrder);
        payParam.setProductId(appId);
        payParam.setProductName(productName);
        payParam.setProductDesc(productDesc);
        payParam.setServerId(serverId);
        payParam.setServerName(serverName);
        payParam.setRoleId(cpRoleId);
        payParam.setRoleName(cpRoleName);
        payParam.setRoleLevel(Integer.valueOf(serviceId));
        payParam.setPrice(Float.valueOf(money));
        payParam.setExtension(extraData);
        //保存Pay参数
        SDK.getInstance().setPayParam(payParam);
        //在主线程发起支付
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK.getInstance().pay(payParam);
            }
        });
    }
    //role 角色上报
    @JavascriptInterface// 供 JS 调用的方法必须添加此注解
    public void  role (String cpRoleId, String cpRoleName, String cpRoleLevel, String cpServiceId, String cpServiceName, String uploadType){
        LogUtils.w  ("MainActivity -> role","cpRoleId:"+cpRoleId,"cpRoleName:"+cpRoleName,"cpRoleLevel:"+cpRoleLevel,"cpServiceId:"+cpServiceId,"cpServiceName:"+cpServiceName,"role上报角色:"+"uploadType:"+uploadType);
        RoleParam roleParam = new RoleParam();
        roleParam.setRoleId(cpRoleId);
        roleParam.setRoleName(cpRoleName);
        roleParam.setRoleLevel(cpRoleLevel);
        roleParam.setServerId(cpServiceId);
        roleParam.setServerName(cpServiceName);

        SDK.getInstance().setRoleParam(roleParam);
        SDK.getInstance().role(uploadType, roleParam);
    }
    @JavascriptInterface
    public void advert(String adposidParam/*広告ID*/) {
        LogUtils.w("advert:" + adposidParam);
        SDK.getInstance().advertingShow(adposidParam, new SdkAdCallBack() {
                    @Override
                    public void adLoadSuccess() {
                        LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adLoadSuccess");
                        advert_callback("'adLoadSuccess'");
                    }

                    @Override
                    public void adLoadFail() {
                        LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adLoadFail");
                        advert_callback("'adLoadFail'");
                    }

                    @Override
                    public void adShow() {
                        LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adShow");
                        advert_callback("'adShow'");
                    }

                    @Override
                    public void adFail() {
                        LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adFail");
                        advert_callback("'adFail'");
                    }

                    @Override
                    public void adClick() {
                        LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adClick");
                        advert_callback("'adClick'");
                    }

                    @Override
                    public void adClose() {
                        LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adClose");

                        advert_callback("'adClose'");
                    }

                    @Override
                    public void adReWord() {
                        LogUtils.w("MainActivity -> advert -> SdkAdCallBack", "adReWord");
                        advert_callback("'adReWord'");
                    }
                }
        );
    }

    /**
     * callback_type must already be a JS literal; the callers pass it quoted, so "'adShow'"
     * produces window.H5_PX_JQ_WEBVIEW.advert_callback('adShow'). The script is evaluated on the
     * UI thread and needs mX5Webview to exist, which means login has already succeeded.
     */
    public void  advert_callback(final String callback_type){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mX5Webview.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.advert_callback(" + callback_type + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtil.d("onReceiveValue:advert_callback:onReceiveValue value=" + value);
                    }
                });
            }
        });
    }
    /**
     * Depends on init() having created loading and mX5Webview. The dialog shown here stays open
     * until onPageFinished.
     */
    private void setWebViewUrl(String url){
        loading.show();
        Log.i("setWebViewUrl",url);
        mX5Webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("浏览器日志",consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

        });
        mX5Webview.loadUrl(url);

    }

    /**
     * On account switch, starts a fresh MainActivity from the SDK's activity and finishes that
     * activity. It then shows the login image again and clears the WebView cache and history.
     */
    public LogoutListener getListener() {
        return new LogoutListener() {
            @Override
            public void loginByAccout() {
                Intent intent = new Intent(SDK.getInstance().getActivity(), MainActivity.class);
                SDK.getInstance().getActivity().startActivity(intent);
                SDK.getInstance().getActivity().finish();
                //重新显示登录页并清理 WebView
                loginPage.setVisibility(View.VISIBLE);
                mX5Webview.clearCache(true);
                mX5Webview.clearHistory();
            }

        };
    }


    @Override
    protected void onStart() {
        super.onStart();
        SDK.getInstance().onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK.getInstance().onResume();
        hideBottomUIMenu();
        // The alarm service is restarted on each resume only when consent is stored, which mirrors
        // the stop in onStop.
        if(AgreementUtils.isAgreePrivacyPolicy(this))AlarmService.startService(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the service using the SDK's application context, and only under the same consent
        // condition used to start it.
        if(AgreementUtils.isAgreePrivacyPolicy(this))AlarmService.stopService(SDK.getInstance().getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDK.getInstance().onDestroy();
        // The WebView exists only after a login success, hence the null check. Child views are
        // removed before destroy, and any Throwable from destroy is ignored so teardown still
        // finishes.
        if (mX5Webview != null) {
            mX5Webview.removeAllViews();
            try {
                mX5Webview.destroy();
            } catch (Throwable e) {

            }
            mX5Webview = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not happen; the SDK decides what back
        // does.
        SDK.getInstance().onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event of a press, with repeat count 0, is consumed and routed to the
        // SDK. Repeats produced by holding the key (count 1, 2, …) fall through to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按下的如果是BACK，同时没有重复
            SDK.getInstance().onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
