/*
 * Shows the floating-ball H5 page in a dialog docked to the left edge and connects that page to
 * the game SDK in both directions. onCreate picks a window size and layout from the open scene and
 * the h5Sdk config. It then starts a user-info request whose callback loads the page, and it
 * configures the WebView and registers this object as the H5SdkBox JavaScript bridge. The page
 * calls the @JavascriptInterface methods to log out, close the dialog, upload pictures or open
 * other apps. When a load finishes, the WebViewClient pushes role data, user and config data, and
 * any pending one-shot command into window.H5_PX_JQ_WEBVIEW. Most work is posted to the SDK
 * activity's UI thread, because bridge calls do not arrive on it.
 */
package com.sdk.leoapplication.ui.view.floatball;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.sdk.GameSdkImpl;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.ui.view.dialog.GroupActivityDialog;
import com.sdk.leoapplication.ui.view.dialog.ShowCameraDialog;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.Operater;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 点击悬浮球打开网页
 */

public class FloatBallDialog extends Dialog {

    /**
     * Assigned by initWebView or initTransparencyWebView inside onCreate, so every method that
     * uses it must run after onCreate.
     */
    private WebView mWebView;
    /**
     * Defaults to an empty string, so the equals checks in onCreate and onPageFinished work even
     * when no scene is given; "init" and "entry" shrink the window to 1×1.
     */
    private String mOpenScene = "";
    /**
     * Set in onPageStarted and cleared in onPageFinished, so initData and hiding the loading view
     * happen once per started page load, not once per dialog.
     */
    private boolean firstOpen = false;// 判断Webview是否第一次加载结束
    /**
     * Set to null by changeUser, after which this instance no longer holds the context.
     */
    private Context mContext;

    /**
     * Created in onCreate; editpwd writes through it, so that bridge call relies on onCreate
     * having run.
     */
    private SpUtil sp;

    //新用户返现红包跳转H5页面，防止没刷新加载的变量
    private boolean openRedBagPage;

    //购买点卡跳转H5页面，防止没刷新加载的变量
    private boolean openBuyCard;

    //H5活动图片 广告跳转url
    private boolean showActivityImage;
    // 红点跳转用到
    private String jumpStr = "";

    /**
     * Like the other page flags, it is set only by the four-argument constructor and consumed once
     * in onPageFinished.
     */
    private boolean showFloat;

    //悬浮球vip入口
    private boolean showVip;

    /**
     * Base constructor; the other constructors pass it the DialogLeft style resolved by name.
     */
    public FloatBallDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * The scene string decides the window size in onCreate and whether role info is re-sent on
     * each load ("entry").
     */
    public FloatBallDialog(Context context, String scene) {
        this(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
        mOpenScene = scene;
    }

    public FloatBallDialog(Context context) {
        this(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
    }

    /**
     * Selects one one-shot action to run after the page finishes loading: page 0 opens the red-bag
     * page, 1 is buy card, 2 is showFloat, 3 is VIP and 4 is openRouter with jumpStr. Any other
     * page value sets no flag. For example, (ctx, 4, "x", true) makes onPageFinished call
     * openRouter("x") once.
     */
    public FloatBallDialog(Context context, int page, String jumpStr, boolean flag) {
        this(context, ResourcesUtil.getStyleId(context, "DialogLeft"));
        this.jumpStr = jumpStr;
        // Only the flag that matches page is written; the others keep their false default.
        if (page == 0) {
            openRedBagPage = flag;
        } else if (page == 1) {
            openBuyCard = flag;

        } else if (page == 2) {
            showFloat = flag;

        } else if (page == 3) {
            showVip = flag;

        } else if (page == 4) {
            showActivityImage = flag;

        }
    }

    /**
     * The order matters. Window params are edited before super.onCreate, the WebView must exist
     * before refreshUserInfo uses it, and the page itself is loaded later from that request's
     * callback rather than here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        MenuUtil.hideBottomUIMenu(mContext, window, params);

        // Docks the dialog to the left; the init methods then change the width and height of this
        // same params object.
        params.gravity = Gravity.LEFT;
        super.onCreate(savedInstanceState);

        // Must be set before the page can call editpwd, which writes through sp.
        sp = SpUtil.init(mContext);

        // Reads h5Sdk with an empty default. Only the exact value "s1_transparency" selects the
        // transparent full-width layout; any other value selects the standard layout.
        if ("s1_transparency".equals(SdkManager.readSdkConfig("h5Sdk",""))){
            initTransparencyWebView(window,params);
        }else {
            initWebView(window, params);
        }


        // Starts the request for the latest identity, phone and balance. Its callback loads the
        // page whether the request succeeds or fails.
        refreshUserInfo();
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setEnabled(true);

        // Remote debugging of page content is enabled only when the host app's manifest marks it
        // debuggable.
        WebSettings webSetting = mWebView.getSettings();
        //仅调试版开启调试
        WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Enables JavaScript and attaches the WebViewClient that drives every post-load step, so
        // the page is only scriptable once this has run.
        buildWebSettings(webSetting);

        // Exposes this dialog's @JavascriptInterface methods to page script as the global
        // H5SdkBox.
        mWebView.addJavascriptInterface(this, "H5SdkBox");

    }


    /**
     * 初始化Web
     *
     * @param window 对话框窗口
     * @param params 窗口参数
     */
    private void initWebView(Window window, WindowManager.LayoutParams params) {
        // Inflates the layout and sizes the window. For init or entry it becomes 1×1 in either
        // orientation; otherwise its height fills the screen and its width depends on orientation.
        setContentView(ResourcesUtil.getLayoutId(mContext, "float_ball_root"));
        int ori = mContext.getResources().getConfiguration().orientation;
        if (mOpenScene.equals("init") || mOpenScene.equals("entry")) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = 1;
            } else {
                params.width = 1;
            }
            params.height = 1;
        } else {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = DisplayUtil.getScreenHeight(mContext);
            } else {
                // In portrait the width is four fifths of the screen width, for example 1080 × 4 /
                // 5 = 864 px. In landscape it is set to the screen height instead.
                params.width = DisplayUtil.getScreenWidth(mContext) * 4 / 5;
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        }
        window.setAttributes(params);
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mWebView = (WebView) findViewById(ResourcesUtil.getViewId(mContext, "float_ball_root"));
    }


    /**
     * Variant used when h5Sdk is "s1_transparency". Outside init and entry it spans the full
     * screen width, and the WebView's background is cleared so the page can draw over the game.
     */
    private void initTransparencyWebView(Window window, WindowManager.LayoutParams params){

        // 透明背景适配
        setContentView(ResourcesUtil.getLayoutId(mContext, "float_ball_root_transparency"));
        if (mOpenScene.equals("init") || mOpenScene.equals("entry")) {
            params.width = 1;
            params.height = 1;
        } else {
            params.width = DisplayUtil.getScreenWidth(mContext);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        }
        window.setAttributes(params);
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Looks up the same view name as the standard layout, so both layouts must contain a
        // WebView with that id.
        mWebView = (WebView) findViewById(ResourcesUtil.getViewId(mContext, "float_ball_root"));



        // 透明背景
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // mutate() gives this view its own drawable, so setting alpha to 0 does not change other
        // views that share the same background drawable.
        mWebView.getBackground().mutate().setAlpha(0);

    }

    /**
     * Fetches the profile with the current SDK token and copies idno, phone, truename and platcoin
     * into the shared UserInfo. initData later reads these values back when the page finishes
     * loading.
     */
    public void refreshUserInfo() {
        final SdkManager sdkManager = SdkManager.getInstance();
        final UserInfo userInfo = SDK.getInstance().getUserInfo();
        // Runs asynchronously through enqueue. Every path through the callbacks below ends in
        // loadUrl, so the page opens even when the profile cannot be refreshed.
        RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class)
                .floatBallGetUserInfo(userInfo.getSdkToken(), sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // A missing body, for example on an HTTP error, is routed to onFailure so
                        // the page still loads.
                        if (body == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        try {
                            String result = body.string();
                            JSONObject json = new JSONObject(result);
                            String state = json.optString("state");

                            LogUtil.d("refreshUserInfo:" + json.toString());

                            // Only state "1" updates the user. Any other non-empty state just logs
                            // the server message, and an empty state skips both before the page is
                            // loaded.
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals("1")) {
                                    // getJSONObject throws if data is missing; the catch below
                                    // then falls back to onFailure, which loads the page.
                                    JSONObject data = json.getJSONObject("data");
                                    String idno = data.optString("idno");
                                    String phone = data.optString("phone");
                                    String trueName = data.optString("truename");
                                    String platcoin = data.optString("platcoin");

                                    UserInfo user = SDK.getInstance().getUserInfo();
                                    user.setIdNo(idno);
                                    user.setTrueName(trueName);
                                    user.setPhone(phone);
                                    user.setPlatcoin(platcoin);

                                }else{
                                    String message = json.optString("message");
                                    if (message != null && !TextUtils.isEmpty(message)) {
                                        LogUtil.d(message);
                                    }
                                }
                            }

                            LogUtil.w("h5 sdk url", ConstantUtil.FLOATBALLINDEX);
                            // Loaded only after the user fields are updated, so the initData sent
                            // from onPageFinished carries the refreshed values.
                            mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure" + t.toString());
                        // Also reached from the two explicit calls in onResponse, which makes it
                        // the single fallback that still opens the page.
                        mWebView.loadUrl(ConstantUtil.FLOATBALLINDEX);
                    }
                });
    }

    //  游戏初始化时调用
    @JavascriptInterface
    public void getRoleInfo() {

        // Called from page script. With no role set it only logs, and the page receives nothing.
        final RoleParam roleParam = SDK.getInstance().getRoleParam();


        // A null role means the player has not entered the game yet, so there is no role data to
        // send.
        if (roleParam == null) {
            LogUtil.d("H5SdkBox.getRoleInfo请先进入游戏");
        } else {
            final String roleId = roleParam.getRoleId();
            String roleName = roleParam.getRoleName();
            String roleLevel = roleParam.getRoleLevel();
            String serverId = roleParam.getServerId();
            String serverName = roleParam.getServerName();
            //创建JSON对象
            try {
                JSONObject dataJson = new JSONObject();
                dataJson.put("role_id", roleId);
                dataJson.put("role_name", roleName);
                dataJson.put("role_level", roleLevel);
                dataJson.put("server_id", serverId);
                dataJson.put("server_name", serverName);

                // Bridge methods are not called on the UI thread, while evaluateJavascript must
                // run on the UI thread, so the call is posted to the SDK activity.
                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.setRoleInfo(" + dataJson.toString() + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.d("onReceiveValue:getRoleInfo:onReceiveValue value=" + value);
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    // 切换账号
    @JavascriptInterface
    public void changeUser() {

        // Runs the logout on the UI thread. The dialog is dismissed first, then the session is
        // reset: logout flag set, reminder service stopped, token emptied, auto-login off,
        // re-login on, and role and floating-ball references cleared. Finally Operater performs
        // the logout with the SDK's logout listener.
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {

                FloatBallDialog.this.dismiss();
                SDK.getInstance().setSdkLogoutFlag(true);
                // After this line, any code in this instance that reads mContext receives null.
                mContext = null;
                FloatBallView.getInstance(SDK.getInstance().getActivity());
                FloatBallView.setClick(false);
                AlarmService.stopService(SDK.getInstance().getActivity());
                UserInfo user = SDK.getInstance().getUserInfo();
                // The shared UserInfo is kept, but its token becomes empty.
                user.setSdkToken("");
                SDK.getInstance().setAutoLogin(false);
                SDK.getInstance().setReLogin(true);
                SDK.getInstance().setRoleParam(null);
                SDK.getInstance().setFloatBallView(null);
                Operater operater = new Operater();
                operater.setListener(SDK.getInstance().getLogoutListener());
                operater.doLogout();
            }
        });
    }


    //  购买点卡的回调，功能已移除，仅打印日志
    @JavascriptInterface
    public void bugCard() {

        // Only writes a warning to the log; the page gets no reply.
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.w("zr sdk", "buy card 功能已被移除");
            }
        });
    }


    /**
     * Opens the camera/picture dialog once a role exists. Its success result's "data" string is
     * sent to the page through setUploadImg; failures and the no-argument success do nothing.
     */
    @JavascriptInterface
    public void uploadPicture() {

        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Without a role, the user only sees a toast asking them to enter the game first.
                if (SDK.getInstance().getRoleParam() == null) {
                    Toast.makeText(SDK.getInstance().getActivity(), "请先进入游戏", Toast.LENGTH_LONG).show();
                } else {
                    ShowCameraDialog dialog = new ShowCameraDialog();

                    dialog.showDialog(SDK.getInstance().getActivity(), new SdkCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onSuccess(JSONObject obj) {
                            try {

                                // optString returns an empty string when data is absent, so the
                                // page then receives an empty string literal.
                                String dataImg = obj.optString("data");

                                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // 转义为JS字符串字面量，防止脚本注入
                                        mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.setUploadImg(" + JSONObject.quote(dataImg) + ")", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                LogUtil.d("onReceiveValue:setUploadImg:onReceiveValue value=" + value);
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onFail(JSONObject obj) {

                        }
                    });
                }
            }
        });


    }

    //H5投诉进入 传参1
    @JavascriptInterface
    public void enterComplaint(final String type) {
        // Exactly "1" makes the dialog non-cancelable, so back or outside taps no longer close it.
        // Any other value, such as "0", makes it cancelable again.
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (type.equals("1")) {
                    setCancelable(false);
                } else {
                    setCancelable(true);
                }
            }
        });

    }

    /**
     * Dismisses on the UI thread because the bridge call arrives on another thread.
     */
    @JavascriptInterface
    public void closeBox() {
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FloatBallDialog.this.dismiss();
            }
        });
    }

    /**
     * When qq_and_group_switch is "2", the value from the page is opened as a group; otherwise it
     * opens a chat with that number.
     */
    @JavascriptInterface
    public void relationQQ(final String qq) {
        LogUtils.w("H5 -> Android -> QQ", "QQ:" + qq);
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SdkManager.readSdkConfig("qq_and_group_switch").equals("2")) {
                    JJUtils.openQQGroup(SDK.getInstance().getActivity(), qq);
                } else {
                    JJUtils.openQQChat(SDK.getInstance().getActivity(), qq);
                }
            }
        });
    }

    /**
     * Dispatches on jumpType. "1" opens another app with url, scheme and errorMsg; "3" shows
     * GroupActivityDialog with scheme as its argument; any other value is only logged.
     */
    @JavascriptInterface
    public void chooseSDKJump(final String jumpType, final String url, final String scheme, final String errorMsg) {
        LogUtils.w("H5 -> Android-> Other App", "jumpType:" + jumpType, "agreement：" + scheme, "errorMsg:" + errorMsg);
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                switch (jumpType) {
                    case "1":
                        JJUtils.jumpToOtherApp(SDK.getInstance().getActivity(), url, scheme, errorMsg);

                        break;
                    case "3":
                        new GroupActivityDialog(SDK.getInstance().getActivity(), scheme).show();
                        break;
                    default:
                        LogUtils.w("jumpType:" + jumpType, "无法识别该中跳转类型");
                        break;
                }

            }
        });
    }

    /**
     * Passes the page-supplied image URL to JJUtils, which saves it to the gallery on the UI
     * thread.
     */
    @JavascriptInterface
    public void qrcode(final String imgUrl) {

        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JJUtils.saveImageToGallery(SDK.getInstance().getActivity(), imgUrl);
            }
        });

    }

    //查看h5红点点击传参关闭红点
    @JavascriptInterface
    public void closeRedDot() {

        LogUtils.w("close Red Dot");
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the red dot only if the floating-ball view exists and
                // GameSdkImpl.showRedCode is true; showRedCode is set in the showFloat callback
                // below.
                FloatBallView floatBallView = SDK.getInstance().getFloatBallView();
                if (floatBallView != null && GameSdkImpl.showRedCode) {

                    // The flag is static on FloatBallView; redShow() then redraws the view from
                    // it.
                    FloatBallView.setShowRedShow(false);

                    floatBallView.redShow();

                }
            }
        });


    }

    //领取红点红包后H5传参，关闭红包
    @JavascriptInterface
    public void closeRedBox() {

        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike closeRedDot, this does not depend on showRedCode; it needs only an
                // existing floating-ball view.
                FloatBallView floatBallView = SDK.getInstance().getFloatBallView();
                if (floatBallView != null) {
                    FloatBallView.setShowRedPacket(false);
                    floatBallView.redShow();
                }
            }
        });

    }

    //修改账号密码
    @JavascriptInterface
    public void editpwd(final String jsonStr) {
        // Parses the page's JSON and stores the new username and token in preferences. Both the
        // preference and the database entry for user_id get an empty password, so the saved
        // password is cleared rather than replaced.
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                // Malformed JSON throws here and the whole update is skipped; missing keys become
                // empty strings through optString.
                JSONObject jsonObject=new JSONObject(jsonStr);
                String userId=jsonObject.optString("user_id");
                String username=jsonObject.optString("username");
                String passWord=jsonObject.optString("password");
                String token=jsonObject.optString("token");
                sp.putString("username",username);
                sp.putString("password","");
                sp.putString("user_token",token);
                DbHelper.getInstance().resetPassword(userId,"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     *   设置webSeting
     *
     * @param webSetting
     */
    public void buildWebSettings(WebSettings webSetting) {

        // Script, DOM storage, database, file and content access, and mixed content are enabled
        // for the H5 pages.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Cached resources are used even when stale, and the network is used only on a cache miss.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setSupportMultipleWindows(true);

        webSetting.setDatabaseEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //提高h页面渲染优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        //支持视窗缩放
        webSetting.setUseWideViewPort(true);
        webSetting.setBuiltInZoomControls(false);
        //必须打开，否则不能打开h5等其他页面。
        webSetting.setBlockNetworkLoads(false);
        webSetting.setBlockNetworkImage(false);
        //允许混合内容
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //允许访问文件
        webSetting.setAllowContentAccess(true);
        // The WebViewClient below is attached last; it handles payment links and all post-load
        // steps that depend on the flags.
        webSetting.setAllowFileAccessFromFileURLs(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);



        // onPageStarted marks a new load. shouldOverrideUrlLoading hands payment schemes to
        // external apps. onPageFinished sends queued commands and, once per started load, the
        // initData payload.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every navigation sets this again, so a later reload or navigation sends initData
                // again when it finishes.
                firstOpen = true;
            }

            // Returning true stops the WebView from loading the URL itself; returning false lets
            // it load normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.w("shouldOverrideUrlLoading",url);
                // 预防未安装微信/支付宝 App的情况下使用
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // The "alipay" prefix also matches "alipays", so both go through this branch.
                    // If no app handles the intent, a dialog offers to open the download page
                    // instead.
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(mContext).setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                    }
                    // Consumed in both the success and the failure case, so the WebView never
                    // tries to render this scheme.
                    return true;
                }

                // Only the web-pay scheme is handed off. NEW_TASK lets mContext start the activity
                // even when it is not an Activity.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        //判断是否是微信支付
                        if (url.startsWith("weixin")) {
                            //未安装微信
                            Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
                            toast.setText("请先安装微信");
                            toast.show();
                        }
                    }
                    // Consumed whether or not an app handled it; when none did, the user sees an
                    // install toast.
                    return true;
                }
                // Any other URL, including ordinary http(s) links, loads inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // onPageFinished can fire before loading is complete; nothing below runs unless
                // progress has reached 100.
                if (mWebView.getProgress() == 100) {

                    // Each one-shot flag is cleared right after its task is posted, so a later
                    // reload does not repeat the action.
                    if (openRedBagPage) {

                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                final RoleParam roleParam = SDK.getInstance().getRoleParam();
                                if (roleParam == null) {
                                    LogUtil.d("window.H5_PX_JQ_WEBVIEW.setRoleInfo请先进入游戏");
                                    return;
                                }

                                //角色ID
                                final String roleId = roleParam.getRoleId();
                                String roleName = roleParam.getRoleName();
                                String roleLevel = roleParam.getRoleLevel();
                                String serverId = roleParam.getServerId();
                                String serverName = roleParam.getServerName();
                                //创建JSON对象
                                try {
                                    JSONObject dataJson = new JSONObject();
                                    dataJson.put("role_id", roleId);
                                    dataJson.put("role_name", roleName);
                                    dataJson.put("role_level", roleLevel);
                                    dataJson.put("server_id", serverId);
                                    dataJson.put("server_name", serverName);
                                    mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.setRoleInfo(" + dataJson.toString() + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            LogUtil.d("onReceiveValue:setRoleInfo:onReceiveValue value=" + value);
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.openRedBagPage()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtil.d("openRedBagPage:openRedBagPage:onReceiveValue value=" + value);
                                    }
                                });
                            }
                        });
                        // Cleared even when the posted task later exits early because no role
                        // exists.
                        openRedBagPage = false;
                    }

                    // Tells the page to open its buy-card view after it has loaded.
                    if (openBuyCard) {
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.openBuyCard()",
                                        new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                LogUtil.d("onReceiveValue:openBuyCard:onReceiveValue value=" + value);
                                            }
                                        });

                            }
                        });
                        openBuyCard = false;
                    }


                    if (showActivityImage) {
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                // 转义为JS字符串字面量，防止脚本注入
                                jumpStr = JSONObject.quote(jumpStr);
                                mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.openRouter(" + jumpStr + ")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        LogUtil.d("onReceiveValue:openRouter:onReceiveValue value=" + value);

                                    }
                                });
                            }
                        });
                        // jumpStr now holds its quoted form; clearing the flag here prevents it
                        // from being quoted a second time.
                        showActivityImage = false;

                    }

                    if (showFloat) {
                        // Sends role info before showFloat, so the page already has the role when
                        // it shows the floating content.
                        setRoleInfo();
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // tips_details is placed into the call as-is, so it must already
                                // be a valid JavaScript expression such as a JSON object.
                                String tipsDetails = SdkManager.readSdkConfig("tips_details");

                                if (tipsDetails != null) {
                                    mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.showFloat(" + tipsDetails + ")", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            // Set when the page answers showFloat; closeRedDot
                                            // acts only once this is true.
                                            GameSdkImpl.showRedCode = true;
                                            LogUtil.d("onReceiveValue:showFloat:onReceiveValue value=" + value);
                                        }
                                    });
                                }
                            }
                        });
                        showFloat = false;
                    }
                    //activity页面
                        if (mOpenScene.equals("entry")) {
                            // For the entry scene, role info is sent on every completed load,
                            // because this branch has no one-shot flag.
                            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    final RoleParam roleParam = SDK.getInstance().getRoleParam();
                                    if (roleParam == null) {
                                        LogUtil.d("window.H5_PX_JQ_WEBVIEW.setRoleInfo请先进入游戏");
                                    } else {
                                        //角色ID
                                        final String roleId = roleParam.getRoleId();
                                        String roleName = roleParam.getRoleName();
                                        String roleLevel = roleParam.getRoleLevel();
                                        String serverId = roleParam.getServerId();
                                        String serverName = roleParam.getServerName();
                                        //创建JSON对象
                                        try {
                                            JSONObject dataJson = new JSONObject();
                                            dataJson.put("role_id", roleId);
                                            dataJson.put("role_name", roleName);
                                            dataJson.put("role_level", roleLevel);
                                            dataJson.put("server_id", serverId);
                                            dataJson.put("server_name", serverName);
                                            mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.setRoleInfo(" + dataJson.toString() + ")", new ValueCallback<String>() {
                                                @Override
                                                public void onReceiveValue(String value) {
                                                    LogUtil.d("onReceiveValue:entry:setRoleInfo:onReceiveValue value=" + value);
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            });
                        }


                        if (firstOpen) {
                            firstOpen = false;
                            //隐藏菊花
                            findViewById(ResourcesUtil.getViewId(mContext, "fb_loading")).setVisibility(View.GONE);
                            // Runs once per started load: the loading indicator is hidden and a
                            // single initData call sends user, channel, service and switch values.
                            webSetting.setBlockNetworkImage(false);
                            // 资源数据初始化
                            try {
                                // A null UserInfo or config value that is dereferenced here throws
                                // NullPointerException, which the catch below turns into a
                                // please-wait toast.
                                UserInfo userInfo = SDK.getInstance().getUserInfo();
                                String uid = userInfo.getUserId(); // 用户ID
                                String userId = userInfo.getUserId(); // 用户ID
                                String username = userInfo.getUserName(); // 用户名
                                String sdkToken = userInfo.getSdkToken(); // 用户token
                                String idno = userInfo.getIdNo();  // 用户身份证号
                                String phone = userInfo.getPhone();  // 手机号
                                String truename = userInfo.getTrueName();
                                String platcoin = userInfo.getPlatcoin();
                                String bindPhone = userInfo.getBindPhone();

                                //  渠道  ID
                                String partnerId = SdkManager.readSdkConfig("partner_id");
                                // 游戏  ID
                                String gameId = SdkManager.readSdkConfig("game_id");
                                //  渠道   游戏包名
                                String gamePkg = SdkManager.readSdkConfig("game_pkg");
                                String adCode = SdkManager.readChannelConfig("ad_code");
                                //  开启联运红包分享
                                String openRedpack = SdkManager.readSdkConfig("open_redpack");
                                //  用户中心的平台币
                                String openPfcoin = SdkManager.readSdkConfig("open_pfcoin");
                                //  实名认证
                                String openIdcheck = SdkManager.readSdkConfig("open_idcheck");
                                //  客服的QQ
                                String serviceQq = SdkManager.readSdkConfig("service_qq");
                                //  客服的服务时间
                                String serviceTime = SdkManager.readSdkConfig("service_time");


                                String switchQQAndGroup = SdkManager.readSdkConfig("qq_and_group_switch");

                                String qQGroupId = SdkManager.readSdkConfig("service_qq_group");
                                String kfText = SdkManager.readSdkConfig("service_kf");  // 客服链接

                                //公众号
                                String serviceGzh = SdkManager.readSdkConfig("service_gzh");
                                String gzhQrcode = SdkManager.readSdkConfig("gzh_qrcode");


                                JSONObject dataJson = new JSONObject();
                                dataJson.put("uid", uid);
                                dataJson.put("user_id", userId);
                                dataJson.put("username", username);
                                dataJson.put("sdk_token", sdkToken);
                                dataJson.put("idno", idno);
                                dataJson.put("phone", phone);
                                dataJson.put("bind_phone", bindPhone);

                                dataJson.put("partner_id", partnerId);
                                dataJson.put("game_id", gameId);
                                dataJson.put("game_pkg", gamePkg);
                                dataJson.put("ad_code", adCode);

                                dataJson.put("truename", truename);
                                dataJson.put("platcoin", platcoin);
                                dataJson.put("qq_and_group_switch", switchQQAndGroup);

                                // When qq_and_group_switch is "2", the group id is sent as
                                // service_qq. For example, with the switch "2", service_qq_group
                                // "G" and service_qq "Q", the page receives "G". A null switch
                                // throws and ends in the toast below.
                                if (switchQQAndGroup.equals("2")) {
                                    dataJson.put("service_qq", qQGroupId);
                                } else {
                                    dataJson.put("service_qq", serviceQq);
                                }

                                dataJson.put("service_kf", kfText);
                                dataJson.put("service_gzh", serviceGzh);
                                dataJson.put("service_time", serviceTime);
                                dataJson.put("gzh_qrcode", gzhQrcode);

                                dataJson.put("open_redpack", openRedpack);
                                dataJson.put("open_pfcoin", openPfcoin);
                                dataJson.put("open_idcheck", openIdcheck);

                                // dataJson is only read after this point; the call is posted to
                                // the SDK activity's UI thread like the other evaluateJavascript
                                // calls.
                                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {

                                    public void run() {
                                        mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.initData(" + dataJson.toString() + ")", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                LogUtil.d("onReceiveValue:initData:onReceiveValue value=" + value);
                                            }
                                        });
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                // Reached when user or config data is not ready yet. No initData
                                // is sent, and firstOpen is already false, so the next page load
                                // is needed to retry.
                                Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_LONG);
                                toast.setText("数据加载中，请稍后再点击");
                                toast.show();
                                e.printStackTrace();
                            }
                        }
                    }
            }
        };

        mWebView.setWebViewClient(webViewClient);
    }


    /*
     * 控制面板游戏初始化修改服务器，角色用
     * */
    public void setRoleInfo() {

        // Public entry for pushing the current role and server to the page; showFloat handling
        // also calls it. With no role it only logs.
        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            public void run() {
                final RoleParam roleParam = SDK.getInstance().getRoleParam();
                // Without a role there is nothing to send, so the page keeps whatever role info it
                // already has.
                if (roleParam == null) {
                    LogUtil.d("window.H5_PX_JQ_WEBVIEW.setRoleInfo请先进入游戏");

                } else {
                    final String roleId = roleParam.getRoleId();
                    String roleName = roleParam.getRoleName();
                    String roleLevel = roleParam.getRoleLevel();
                    String serverId = roleParam.getServerId();
                    String serverName = roleParam.getServerName();
                    //创建JSON对象
                    try {
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("role_id", roleId);
                        dataJson.put("role_name", roleName);
                        dataJson.put("role_level", roleLevel);
                        dataJson.put("server_id", serverId);
                        dataJson.put("server_name", serverName);
                        mWebView.evaluateJavascript("javascript:window.H5_PX_JQ_WEBVIEW.setRoleInfo(" + dataJson.toString() + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.d("onReceiveValue:entry:setRoleInfo:onReceiveValue value=" + value);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }

    /**
     * Wraps the SDK callback as a dismiss listener that calls its no-argument onSuccess. Dialog
     * holds one dismiss listener, so this replaces any listener set earlier.
     */
    public void setOnDismissListener(final SdkCallback listener) {
        setOnDismissListener(dialog -> listener.onSuccess());
    }
}
