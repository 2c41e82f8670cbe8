// Stand-in for the vivo union SDK's VivoUnionSDK (com.vivo.unionsdk.open: vivo account sign-in and billing),
// which Maven Central does not serve. It never talks to vivo: it keeps one vivo account per installation,
// answers on the main thread, and never reports an order as paid unless a test sets payResultCode to 0.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Entry point of the vivo union SDK stand-in. */
public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";
    private static final String PREFS = "vivo_union_sdk_stub";

    /** When true, the next login is cancelled by the "user" instead of logging in; it is then reset. */
    public static boolean cancelNextLogin = false;
    /** The code payV2 answers with: -1 (cancelled) unless a test sets 0 (paid) or another code. */
    public static int payResultCode = -1;
    /** The real-name state of the vivo account. */
    public static boolean realNamed = false;
    public static int realNameAge = 0;
    /** The channel string getChannelInfo answers; null when the package carries none. */
    public static String channelInfo = null;

    public static String initAppId;
    public static boolean initDebug;
    public static boolean privacyAgreed;
    public static String lastAuthToken;
    public static VivoPayInfo lastPayInfo;
    public static final List<String> reportedTransNos = new ArrayList<>();
    public static final List<VivoRoleInfo> reportedRoles = new ArrayList<>();

    private static VivoAccountCallback accountCallback;

    public static void initSdk(Context context, String appId, boolean isDebug) {
        initAppId = appId;
        initDebug = isDebug;
        Log.i(TAG, "initSdk appId=" + appId + " isDebug=" + isDebug);
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
        Log.i(TAG, "onPrivacyAgreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
        Log.i(TAG, "registerAccountCallback");
    }

    public static void login(Activity activity) {
        if (TextUtils.isEmpty(initAppId)) {
            Log.e(TAG, "login: initSdk has not been called with an appId");
            return;
        }
        final VivoAccountCallback callback = accountCallback;
        if (callback == null) {
            Log.e(TAG, "login: no account callback registered");
            return;
        }
        if (cancelNextLogin) {
            cancelNextLogin = false;
            Log.i(TAG, "login cancelled by the user");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onVivoAccountLoginCancel();
                }
            });
            return;
        }
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = sp.getString("openId", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openId", openId).apply();
        }
        final String finalOpenId = openId;
        final String name = "vivo_" + openId.substring(0, 8);
        final String authToken = UUID.randomUUID().toString().replace("-", "");
        lastAuthToken = authToken;
        Log.i(TAG, "login name=" + name + " openId=" + openId);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoAccountLogin(name, finalOpenId, authToken);
            }
        });
    }

    /** The user signs out in vivo's own account window (no app call starts it): the account callback hears it. */
    public static void userLogout() {
        final VivoAccountCallback callback = accountCallback;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onVivoAccountLogout(0);
                }
            });
        }
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        lastPayInfo = payInfo;
        final int code = payResultCode;
        String transNo = code == 0 ? UUID.randomUUID().toString().replace("-", "").substring(0, 20) : null;
        final OrderResultInfo result = new OrderResultInfo(payInfo.getCpOrderNo(), transNo);
        Log.i(TAG, "payV2 " + payInfo + " -> " + code + " " + result);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, result);
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean isReOrder) {
        reportedTransNos.addAll(transNos);
        Log.i(TAG, "reportOrderComplete " + transNos + " isReOrder=" + isReOrder);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        reportedRoles.add(roleInfo);
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final boolean isRealName = realNamed;
        final int age = realNameAge;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onGetRealNameInfoSucc(isRealName, age);
            }
        });
    }

    /** Answers 0 (already real-named) or 3 (state unknown): the stand-in has no form to fill in. */
    public static void fillRealNameInfo(Activity activity, final FillRealNameCallback callback) {
        final int status = realNamed ? 0 : 3;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRealNameStatus(status);
            }
        });
    }

    public static void getChannelInfo(final ChannelInfoCallback callback) {
        final String channel = channelInfo;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onReadResult(channel);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
