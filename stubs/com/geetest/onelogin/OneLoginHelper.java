// Stand-in for Geetest OneLogin's OneLoginHelper (com.geetest.onelogin: one-tap sign-in with the phone's
// number), which Maven Central does not serve. It talks to no operator: once init'ed with an app id and
// register()ed, requestToken hands out a process id, token and authcode of its own making. The token
// stands for this device's SIM: it is the same for every request of this installation (process).
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Singleton entry point of the OneLogin stand-in. */
public class OneLoginHelper {

    private static final String TAG = "OneLoginHelper";
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    /** What the user does on the auth page: "login" (default), "back" or "switch". */
    public static String userAction = "login";

    private boolean logEnable;
    private Context context;
    private String appId;
    private boolean preTokenValid;
    private static final String SIM_TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        log("init appId=" + appId);
        return this;
    }

    /** Pre-fetches the number; it succeeds only after init with a non-empty app id. */
    public void register(String tag, int timeout) {
        preTokenValid = context != null && !TextUtils.isEmpty(appId);
        log("register tag=" + tag + " timeout=" + timeout + " preToken=" + preTokenValid);
    }

    public boolean isPreGetTokenResultValidate() {
        return preTokenValid;
    }

    public void requestToken(OneLoginThemeConfig config, final AbstractOneLoginListener listener) {
        final String action = userAction;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String processId = UUID.randomUUID().toString().replace("-", "");
                if (!preTokenValid) {
                    log("requestToken without a valid pre-fetched number");
                    listener.onResult(failure(processId, "-20202", "pre-get token failed"));
                    return;
                }
                if ("back".equals(action)) {
                    listener.onBackButtonClick();
                    listener.onResult(failure(processId, "-20301", "user pressed back"));
                } else if ("switch".equals(action)) {
                    listener.onSwitchButtonClick();
                    listener.onResult(failure(processId, "-20303", "user chose to switch account"));
                } else {
                    listener.onLoginButtonClick();
                    listener.onLoginLoading();
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", 200);
                        result.put("process_id", processId);
                        result.put("token", SIM_TOKEN);
                        result.put("authcode", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    log("requestToken " + result);
                    listener.onResult(result);
                }
            }
        });
    }

    public void stopLoading() {
        log("stopLoading");
    }

    public void dismissAuthActivity() {
        log("dismissAuthActivity");
    }

    private JSONObject failure(String processId, String errorCode, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("process_id", processId);
            result.put("errorCode", errorCode);
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log("requestToken " + result);
        return result;
    }

    private void log(String msg) {
        if (logEnable) {
            Log.i(TAG, msg);
        }
    }
}
