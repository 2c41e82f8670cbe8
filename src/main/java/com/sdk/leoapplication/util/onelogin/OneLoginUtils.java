/*
 * Runs a one-tap phone-number login through OneLoginHelper and reports the outcome to an
 * OneLoginResult. requestToken builds a theme from the screen size and orientation and hands it to
 * the helper along with the listener. When the listener gets a status 200 result, it posts verify
 * to a private HandlerThread, which sends the token to the server's oneKeyLogin endpoint through
 * Retrofit. Every path ends in onVerifyEnd, which passes callBackCode to the result callback and
 * clears the progress dialog and auth activity that the listener callbacks stored. callBackCode
 * starts at 1 and is set to 2 only when the server answers with state "1"; nothing here sets it
 * back.
 */
package com.sdk.leoapplication.util.onelogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.onelogin.holder.Holder;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OneLoginUtils {

    /**
     * Source of resources and dp conversions for the theme; it has to be an Activity because
     * getNavigationBarHeight reads the window manager from it.
     */
    private Activity context;
    /**
     * Bound to the main looper; helper calls and result delivery that follow a server reply are
     * posted here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the looper of the HandlerThread started in the constructor; verify is posted here so
     * the network call is started off the listener's thread.
     */
    private Handler backHandler;
    /**
     * The code handed to OneLoginResult: 1 by default, changed to 2 on the main thread just before
     * a successful server login is reported.
     */
    private int callBackCode = 1;
    private OneLoginResult oneLoginResult;
    /**
     * The auth page captured in onAuthActivityCreate; it hosts the custom progress dialog and is
     * set back to null in onVerifyEnd.
     */
    private Activity oneLoginActivity;
    private ProgressDialog progressDialog;
    /**
     * When true, the helper's login button gets an empty loading-view resource and a
     * ProgressDialog on the auth page is shown instead.
     */
    private boolean useCustomLoading = true;
    /**
     * Set only by requestToken(boolean); the no-argument overload keeps whatever value an earlier
     * call left.
     */
    private boolean mIsClick;

    public OneLoginUtils(Activity context, OneLoginResult oneLoginResult) {
        this.context = context;
        this.oneLoginResult = oneLoginResult;
        // Each instance starts its own background thread, and backHandler posts to that thread's
        // looper.
        HandlerThread handlerThread = new HandlerThread("oneLogin-demo");
        handlerThread.start();
        backHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Helper callbacks for the auth page; onResult decides whether to verify with the server or
     * end the flow.
     */
    private AbstractOneLoginListener oneLoginListener = new AbstractOneLoginListener() {

        @Override
        public void onResult(JSONObject object) {
            // optString is used for the log so that missing keys cannot throw before the try
            // block.
            LogUtil.d("Geetest_OneLogin,取号结果为：" + object.optString("status") + " " + object.optString("errorCode"));
            try {
                // getInt and getString throw JSONException when a key is absent, which sends a
                // malformed success result to the catch block and then down the failure path.
                if (object.getInt("status") == 200) {
                    String processId = object.getString("process_id");
                    String token = object.getString("token");
                    String authcode = object.optString("authcode");
                    // The early return leaves the auth page open while the server check runs;
                    // verify's callbacks stop loading and dismiss it afterwards.
                    backHandler.post(() -> verify(processId, token, authcode));
                    return;
                } else {
                    String errorCode = object.getString("errorCode");
                    // For these two codes the flow ends through onVerifyEnd only, and this code
                    // does not call dismissAuthActivity.
                    if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                        onVerifyEnd();
                        LogUtil.d("Geetest_OneLogin,用户点击返回键关闭了授权页面");
                        return;
                    } else if (errorCode.equals("-20303")) {
                        LogUtil.d("Geetest_OneLogin,用户点击切换账号");
                    } else if (errorCode.equals("-20202")) {
                        // The toast appears only when the request was started with isClick set to
                        // true. It is created with null text and filled in by setText.
                        if (mIsClick) {
                            Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                            toast.setText("一键登录失败，建议打开数据流量后重试");
                            toast.show();
                        }
                    }
                    LogUtil.d("取号失败:" + object.toString());
                }
            } catch (JSONException e) {
                LogUtil.d("取号失败:" + object.toString());
            }
            // Reached for every error code except the two handled above and for JSON errors:
            // reports the current callBackCode and then closes the auth page.
            onVerifyEnd();
            OneLoginHelper.with().dismissAuthActivity();
        }

        @Override
        public void onPrivacyClick(String privacyName, String privacyUrl) {
            LogUtil.d("Geetest_OneLogin,当前点击了隐私条款名为：" + privacyName + "---地址为:" + privacyUrl);
        }

        @Override
        public void onLoginButtonClick() {
            LogUtil.d("Geetest_OneLogin,当前点击了登录按钮");
        }

        @Override
        public void onSwitchButtonClick() {
            super.onSwitchButtonClick();
        }

        @Override
        public void onBackButtonClick() {
            super.onBackButtonClick();
        }

        @Override
        public void onRequestTokenSecurityPhone(String number) {
            super.onRequestTokenSecurityPhone(number);
        }

        @Override
        public void onLoginLoading() {
            // The dialog needs the activity stored by onAuthActivityCreate, so nothing is shown if
            // loading starts before that callback or when custom loading is off. It is
            // indeterminate and cancelable and is kept until onVerifyEnd dismisses it.
            LogUtil.d("Geetest_OneLogin,开始加载 loading");
            if (useCustomLoading && oneLoginActivity != null) {
                progressDialog = ProgressDialog.show(oneLoginActivity, null, "一键登录取号中",
                        true, true);
            }
        }

        @Override
        public void onAuthActivityCreate(Activity activity) {
            LogUtil.d("Geetest_OneLogin,当前弹起授权页面:" + activity.getClass().getSimpleName());
            // The page is stored only for the custom dialog, so with custom loading off
            // oneLoginActivity stays null.
            if (useCustomLoading) {
                oneLoginActivity = activity;
            }
        }

        @Override
        public void onAuthActivityResult(int reqCode, int resultCode, Intent data) {
            super.onAuthActivityResult(reqCode, resultCode, data);
        }

        @Override
        public void onAuthWebActivityCreate(Activity activity) {
            LogUtil.d("Geetest_OneLogin,当前弹起授权Web页面:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean isChecked) {
            LogUtil.d("Geetest_OneLogin,当前点击了CheckBox, CheckBox 选择状态:" + isChecked);
        }
    };

    /**
     * Static setup that turns on helper logging, initialises the helper with the app id stored
     * under the config key "appidol", and registers it.
     */
    public static void init(Context context) {
        OneLoginHelper.with().setLogEnable(true).init(context,
                SdkManager.readSdkConfig("appidol")).register(null, 8000);
    }

    /**
     * Builds a new theme on every request, so the layout follows the orientation at the time of
     * the call. Sizes are converted to dp first, and the integer math truncates: a width of 360dp
     * gives a dialog width of 360*3/5 = 216. A height of 785dp gives 785/10*9 = 78*9 = 702,
     * because the remainder is dropped before the multiplication.
     */
    private OneLoginThemeConfig initConfig() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        OneLoginThemeConfig.Builder builder = new OneLoginThemeConfig.Builder();

        int screenWidthDp = DisplayUtil.px2dp(context, screenWidth);
        int dialogWidth = screenWidthDp * 3 / 5;
        int dialogHeight = DisplayUtil.px2dp(context, screenHeight) / 10 * 9;
        // Zero when getNavigationBarHeight finds no bar. Case 0 subtracts it from each vertical
        // offset, so a 48dp bar moves the logo from 125 up to 77.
        int navBarHeightDp = DisplayUtil.px2dp(context, getNavigationBarHeight(context));
        // Reads the orientation from the SDK's current activity rather than from context. Portrait
        // maps to style 0 and every other orientation maps to style 1; the value is stored in
        // Holder and read straight back for the switch.
        int currentOrientation = SDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Holder.with().setOneLoginStyle(0);
        } else {
            Holder.with().setOneLoginStyle(1);
        }
        LogUtils.w("one login style :" + Holder.with().getOneLoginStyle());
        switch (Holder.with().getOneLoginStyle()) {
            case 0:
                // portrait dialog, shifted up by the navigation bar height
                builder.setDialogTheme(true, screenWidthDp, 500, 0, 0, true, true)
                        .setAuthBGImgPath("gt_one_login_bg")
                        .setStatusBar(Color.TRANSPARENT, UserInterfaceStyle.UNSPECIFIED, false)
                        .setAuthNavLayout(0xff3973ff, 49, true, false)
                        .setAuthNavTextView("一键登录", Color.WHITE, 17, false, "服务条款", 0xff000000, 17)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)
                        .setLogoImgView("zr_logopic", 71, 71, false, 125 - navBarHeightDp, 0, 0)
                        .setSloganView(0xffa8a8a8, 10, 370 - navBarHeightDp, 0, 0)
                        .setNumberView(0xff3d424c, 24, 200 - navBarHeightDp, 0, 0)
                        .setSwitchView("切换账号", 0xff00bac0, 14, false, 249 - navBarHeightDp, 0, 0)
                        .setLogBtnLayout("zr_one_login_btn", "zr_one_login_btn_unchecked", 290, 45, 310 - navBarHeightDp, 0, 0)
                        .setLogBtnTextView("一键登录", Color.WHITE, 18)
                        .setLogBtnLoadingView(useCustomLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyCheckBox("zr_one_login_unchecked", "zr_one_login_checked", false, 15, 15)
                        .setPrivacyLayout(256, 0, 18, 0, true)
                        .setPrivacyClauseView(0xffa8a8a8, 0xff00bac0, 12)
                        .setPrivacyClauseTextStrings("已阅读并同意", "用户协议",
                                "http://static.resource.example/pages/agreement.html", "", "和", "", "", "", "和",
                                "隐私政策", SdkManager.getUrlPrivacy(), "并使用本机号码登录");
                break;
            case 1:
                // Landscape dialog that is 3/5 of the screen width and 9/10 of the height, with
                // fixed top offsets that are not adjusted for a navigation bar.
                builder.setDialogTheme(true, dialogWidth, dialogHeight, 0, 0, false, true)
                        .setAuthBGImgPath("gt_one_login_bg")
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)
                        .setLogoImgView("gt_one_login_logo", 71, 71, false, 40, 0, 0)
                        .setNumberView(0xff3d424c, 24, 70, 0, 0)
                        .setSwitchView("切换账号", 0xff3973ff, 14, false, 100, 0, 0)
                        .setLogBtnLayout("gt_one_login_btn", "gt_one_login_btn_unchecked", 268, 45, 140, 0, 0)
                        .setLogBtnTextView("一键登录", Color.WHITE, 18)
                        .setSloganView(0xffa8a8a8, 10, 0, 60, 0)
                        .setLogBtnLoadingView(useCustomLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 15, 15)
                        .setPrivacyLayout(256, 0, 15, 0, true)
                        .setPrivacyClauseTextStrings("已阅读并同意", "用户协议", "http://static.resource.example/pages/agreement.html", "", "和",
                                "隐私政策", SdkManager.getUrlPrivacy(), "", "和",
                                "", "", "并使用本机号码登录");
                break;
            case 3:
                // A full page with a fixed 300x500 size. The logo's x offset centres a 71dp-wide
                // image: a 360dp screen gives 360*0.5-35.5 = 144.5, which the cast truncates to
                // 144.
                builder.setDialogTheme(false, 300, 500, 0, 0, false, false)
                        .setAuthBGImgPath("gt_one_login_bg")
                        .setStatusBar(Color.TRANSPARENT, UserInterfaceStyle.UNSPECIFIED, true)
                        .setAuthNavLayout(0xff3973ff, 49, true, false)
                        .setAuthNavTextView("一键登录", Color.WHITE, 17, false, "服务条款", 0xff000000, 17)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 45, 45, false, 8)
                        .setLogoImgView("logopic", 71, 71, false, 55, 0, (int) (screenWidthDp * 0.5 - 35.5))
                        .setSloganView(0xffa8a8a8, 10, 226, 0, 0)
                        .setNumberView(0xff3d424c, 24, 84, 0, 0)
                        .setSwitchView("切换账号", 0xff3973ff, 14, false, 128, 0, 0)
                        .setLogBtnLayout("gt_one_login_btn", "gt_one_login_btn_unchecked", 268, 36, 169, 0, 0)
                        .setLogBtnTextView("一键登录", Color.WHITE, 15)
                        .setLogBtnLoadingView(useCustomLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 9, 9)
                        .setPrivacyLayout(268, 0, 1, 0, true)
                        .setPrivacyClauseView(0xffa8a8a8, 0xff3973ff, 10)
                        .setPrivacyClauseTextStrings("已阅读并同意", "", "", "", "和", "用户协议",
                                "http://static.resource.example/pages/agreement.html", "", "\n和", "隐私政策",
                                SdkManager.getUrlPrivacy(), "并使用本机号码登录");
                break;
            case 2:
                // No dialog theme is set here, so the builder's default page layout applies. It
                // adds a bold and normal typeface pair to the clause text and turns on French
                // quotes around the clause names.
                builder.setStatusBar(Color.TRANSPARENT, UserInterfaceStyle.UNSPECIFIED, true)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)
                        .setLogBtnLayout("gt_one_login_btn", "gt_one_login_btn_unchecked", 290, 45, 310, 0, 0)
                        .setLogBtnTextView("一键登录", Color.WHITE, 18)
                        .setLogBtnLoadingView(useCustomLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyLayout(280, 0, 18, 0, true)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 9, 9, 4)
                        .setPrivacyClauseView(Color.parseColor("#80838A"), Color.parseColor("#FFC800"), 12)
                        .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.defaultFromStyle(Typeface.NORMAL))
                        .setPrivacyClauseTextStrings("已阅读并同意", "用户协议",
                                "http://static.resource.example/pages/agreement.html", "",
                                "和", "隐私政策", SdkManager.getUrlPrivacy(), "", "和", "", "", "并使用本机号码登录")
                        .setPrivacyAddFrenchQuotes(true);
                break;
            default:
                // Only the loading icon and return image are set, and every other element keeps
                // the builder's defaults.
                builder.setLogBtnLoadingView("loading_icon", 20, 20, 12)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8);
                break;
        }
        return builder.build();
    }

    /**
     * Creates two transparent text buttons in code. The first is right-aligned in a
     * RelativeLayout; the second is centred horizontally with a top margin of 400dp converted to
     * pixels.
     */
    private void initView() {
        Button mOtherLoginButton = new Button(context);
        mOtherLoginButton.setText("其他");
        mOtherLoginButton.setTextColor(0xFF000000);
        mOtherLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mOtherLoginButton.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mOtherLoginButton.setLayoutParams(layoutParams);

        Button mOtherLoginButton2 = new Button(context);
        mOtherLoginButton2.setText("其他方式登录");
        mOtherLoginButton2.setTextColor(0xFF3A404C);
        mOtherLoginButton2.setBackgroundColor(Color.TRANSPARENT);
        mOtherLoginButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams2.setMargins(0, DisplayUtil.dp2px(context, 400), 0, 0);
        mOtherLoginButton2.setLayoutParams(layoutParams2);
    }

    /**
     * Keeps the existing mIsClick value, so a toast shown for a failed request depends on the last
     * requestToken(boolean) call.
     */
    public void requestToken() {
        OneLoginHelper.with().requestToken(initConfig(), oneLoginListener);
    }

    public void requestToken(boolean isClick) {
        // Must be set before the request, because onResult reads it when the helper reports an
        // error.
        this.mIsClick = isClick;
        OneLoginHelper.with().requestToken(initConfig(), oneLoginListener);
    }

    /**
     * Runs on the background thread and only enqueues the call; the reply is handled in the
     * callback below. It sends the current time in milliseconds as a string, a literal "0", the
     * authcode (which may be empty), three config values and the SDK's public parameters.
     */
    private void verify(String process_id, String token, String authcode) {
        SdkManager sdkManager = SdkManager.getInstance();
        RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class)
                .oneKeyLogin(process_id, token, System.currentTimeMillis() + "", "0", authcode,
                        SdkManager.readSdkConfig("partner_id"),
                        SdkManager.readSdkConfig("game_id"),
                        SdkManager.readSdkConfig("game_pkg"),
                        sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // A missing body, such as an HTTP error reply, is sent to onFailure with
                        // the status code in the message.
                        if (body == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        try {
                            // string() reads the whole body, and it can throw IOException, which
                            // the catch below sends to onFailure.
                            String json = body.string();
                            JSONObject object = new JSONObject(json);
                            String state = object.optString("state");
                            LogUtil.d("oneKeyLogin数据:" + state);
                            // A missing or empty state is treated like a parse error and goes to
                            // onFailure, not to the rejected-login branch.
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals("1")) {
                                    // With state "1", a login_mode of "phone_reg" records user_id
                                    // as a newly registered account in the statistics before
                                    // success is reported.
                                    JSONObject data = object.optJSONObject("data");
                                    String user_id = data.optString("user_id");
                                    if (data.optString("login_mode").equals("phone_reg")) {
                                        StatisticsImpl.getInstance().setRegisterAccountID(user_id);
                                    }
                                    mainHandler.post(() -> {
                                        OneLoginHelper.with().stopLoading();
                                        OneLoginHelper.with().dismissAuthActivity();
                                        // Set before onVerifyEnd(object) so the success callback
                                        // receives 2 along with the full server JSON.
                                        callBackCode = 2;
                                        onVerifyEnd(object);
                                    });
                                } else {
                                    // Any state other than "1" is a rejected login: the message is
                                    // only logged, and the result goes out with the current
                                    // callBackCode and no JSON.
                                    String message = object.optString("message");
                                    if (!TextUtils.isEmpty(message) && message != null) {
                                        LogUtil.d(message);
                                    }
                                    mainHandler.post(() -> {
                                        OneLoginHelper.with().stopLoading();
                                        OneLoginHelper.with().dismissAuthActivity();
                                        onVerifyEnd();
                                    });
                                }
                            } else {
                                onFailure(call, new JSONException("no state"));
                            }
                        } catch (IOException | JSONException e) {
                            // Read and parse errors are sent to the same onFailure path as network
                            // errors.
                            e.printStackTrace();
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                        LogUtil.d("onResponse,onFailure" + e.toString());
                        // A network or conversion failure, an HTTP error or an unreadable reply
                        // ends the flow like a rejected login, with callBackCode unchanged.
                        mainHandler.post(() -> {
                            OneLoginHelper.with().stopLoading();
                            OneLoginHelper.with().dismissAuthActivity();
                            onVerifyEnd();
                        });
                    }
                });
    }

    /**
     * Reports the bare code and then clears the custom loading state. It is called on the
     * listener's thread from onResult and on the main thread after a server reply.
     */
    private void onVerifyEnd() {
        oneLoginResult.onResult(callBackCode);
        if (useCustomLoading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            oneLoginActivity = null;
        }
    }

    /**
     * Same cleanup as the bare overload, but it passes the server's JSON to the result callback;
     * only the success branch of verify uses it.
     */
    private void onVerifyEnd(JSONObject object) {
        oneLoginResult.onResult(callBackCode, object);
        if (useCustomLoading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            oneLoginActivity = null;
        }
    }

    /**
     * Treats any gap between the real display size and the size reported to the app as a
     * navigation bar. For example, a real height of 2340px against a content height of 2214px
     * returns true. The width comparison covers a bar placed at the side in landscape.
     */
    public static boolean checkHasNavigationBar(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        //获取屏幕真实高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        //获取内容显示高度
        DisplayMetrics contentMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(contentMetrics);
        int contentHeight = contentMetrics.heightPixels;
        int contentWidth = contentMetrics.widthPixels;
        //比较差值
        return (screenWidth - contentWidth > 0) || (screenHeight - contentHeight > 0);
    }

    /**
     * Returns the platform's navigation_bar_height dimension in pixels only when that resource
     * exists and checkHasNavigationBar finds a gap; otherwise it returns 0.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && checkHasNavigationBar(activity)) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 关闭授权弹窗
     */
    public static void dismissAuthActivity() {
        // Static and independent of any instance, so it closes the helper's auth page without
        // running onVerifyEnd or changing callBackCode.
        OneLoginHelper.with().dismissAuthActivity();
    }

    /**
     * 预取号结果是否有效
     */
    public static boolean isPreGetTokenResultValidate() {
        // Simply forwards the helper's own answer; nothing here caches or changes it.
        return OneLoginHelper.with().isPreGetTokenResultValidate();
    }

}
