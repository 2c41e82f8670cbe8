/*
 * Sends role reports, custom-event reports and ad-action reports to the SDK server through
 * Retrofit, and only logs how each one turns out. Each method reads the logged-in user from
 * SDK.getInstance(). It then builds a call from the Apis interface on the shared base URL, appends
 * SdkManager's public parameters and enqueues the call, so the caller never gets a result back.
 * Every response handler reads the body once as JSON, treats state "1" as success, logs the
 * server's message for any other state, and only prints read or parse errors. The custom-event
 * method chooses one of three request shapes from which of its arguments are null.
 */
package com.sdk.leoapplication.controller;

import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * ClassName: AdvertActionController
 **/
public class AdvertActionController {
    /**
     * 角色数据接口
     * @param roleParam
     * @param eventName
     */
    public static void postAdEvent(final String eventName, RoleParam roleParam) {
        //先获取用户信息
        final UserInfo userInfo = SDK.getInstance().getUserInfo();
        // The report carries userId and userName from userInfo, so with no logged-in user it is
        // skipped after a debug log.
        if (userInfo == null) {
            LogUtil.d("EVENT:" + eventName + ",日志数据上报失败：用户尚未登录！");
            return;
        }
        SdkManager sdkManager = SdkManager.getInstance();
        // roleParam is read here without a null check, so callers of this overload must pass one;
        // the event name travels in the same request as the role and server fields.
        Call<ResponseBody> call = RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class).reportRole(
                userInfo.getUserId(),
                userInfo.getUserName(),
                roleParam.getRoleId(),
                roleParam.getRoleName(),
                roleParam.getRoleLevel(),
                roleParam.getServerId(),
                roleParam.getServerName(),
                eventName,
                sdkManager.getPublicParams()
        );
        // enqueue returns at once and runs the request asynchronously; the outcome reaches only
        // the log, never the caller.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // Retrofit leaves body() null for non-2xx replies, so an HTTP error status ends
                // here with nothing logged.
                if (body == null) {
                    return;
                }
                try {
                    // string() consumes the body, so it can be read only once; an IOException
                    // here, or malformed JSON on the next line, falls through to the catch below.
                    String retStr = body.string();
                    JSONObject retObj = new JSONObject(retStr);
                    String state = retObj.optString("state");
                    LogUtil.d(retObj.toString());
                    // A reply without a state field logs only the raw JSON above. State "1" logs
                    // success, and any other value logs the server's message field, which may be
                    // "".
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            LogUtil.d("EVENT:" + eventName + ",日志数据上报成功");
                        } else {
                            String message = retObj.optString("message");
                            LogUtil.d("EVENT:" + eventName + ",日志数据上报失败：" + message);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for transport failures such as no connection or a timeout, not for HTTP
                // error statuses, which go to onResponse.
                LogUtil.d("EVENT:" + eventName + ",日志数据上报异常：" + t.toString());
            }
        });
    }
    /**
     * Delegates with an empty description; the four-argument overload then picks the request shape
     * from which of roleParam and values are null.
     */
    public static void postAdEvent(final String event, RoleParam roleParam, Map<String, String> values){
        postAdEvent(event, "", roleParam, values);
    }
    /**
     * 自定义事件数据接口
     * @param event
     * @param event_desc
     * @param roleParam
     * @param values
     */
    public static void postAdEvent(final String event, final String event_desc, RoleParam roleParam, Map<String, String> values){
        // Only the first branch needs a logged-in user; the other two report without any user or
        // role fields.
        final UserInfo userInfo = SDK.getInstance().getUserInfo();
        // Branch rules: with values, role and user all present, all three are sent; with values
        // and role both null, only the event is sent; with values present and role null, the event
        // and values are sent. Any other mix sends nothing and logs nothing, for example a role
        // with null values, or values and role without a logged-in user.
        if (values != null && roleParam != null && userInfo != null) {
            SdkManager sdkManager = SdkManager.getInstance();
            // The literal "event" goes before the caller's event name in each of the three request
            // shapes.
            Call<ResponseBody> call = RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class).reportEvent(
                    userInfo.getUserId(),
                    userInfo.getUserName(),
                    roleParam.getRoleId(),
                    roleParam.getRoleName(),
                    roleParam.getRoleLevel(),
                    roleParam.getServerId(),
                    roleParam.getServerName(),
                    "event",
                    event,
                    values,
                    sdkManager.getPublicParams());
            // The handling matches the role report: a null body is dropped, state "1" is logged as
            // success and any other state logs the message.
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        String retStr = body.string();
                        JSONObject retObj = new JSONObject(retStr);
                        String state = retObj.optString("state");
                        LogUtil.d(retObj.toString());
                        if (!TextUtils.isEmpty(state)) {
                            if (state.equals("1")) {
                                LogUtil.d("EVENT:" + event + ",日志数据上报成功");
                            } else {
                                String message = retObj.optString("message");
                                LogUtil.d("EVENT:" + event + ",日志数据上报失败：" + message);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtil.d("EVENT:" + event + ",日志数据上报异常：" + t.toString());
                }
            });
        } else if (values == null && roleParam == null) {
            SdkManager sdkManager = SdkManager.getInstance();
            Call<ResponseBody> call = RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class).reportEvent(
                    "event",
                    event,
                    sdkManager.getPublicParams());
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        String retStr = body.string();
                        JSONObject retObj = new JSONObject(retStr);
                        String state = retObj.optString("state");
                        LogUtil.d(retObj.toString());
                        if (!TextUtils.isEmpty(state)) {
                            if (state.equals("1")) {
                                LogUtil.d("EVENT:" + event + ",日志数据上报成功");
                            } else {
                                String message = retObj.optString("message");
                                LogUtil.d("EVENT:" + event + ",日志数据上报失败：" + message);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtil.d("EVENT:" + event + ",日志数据上报异常：" + t.toString());
                }
            });
        } else if (values != null && roleParam == null) {
            SdkManager sdkManager = SdkManager.getInstance();
            Call<ResponseBody> call = RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class).reportEvent(
                    "event",
                    event,
                    values,
                    sdkManager.getPublicParams());
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        String retStr = body.string();
                        JSONObject retObj = new JSONObject(retStr);
                        String state = retObj.optString("state");
                        LogUtil.d(retObj.toString());
                        if (!TextUtils.isEmpty(state)) {
                            if (state.equals("1")) {
                                LogUtil.d("EVENT:" + event + ",日志数据上报成功");
                            } else {
                                String message = retObj.optString("message");
                                LogUtil.d("EVENT:" + event + ",日志数据上报失败：" + message);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtil.d("EVENT:" + event + ",日志数据上报异常：" + t.toString());
                }
            });
        }
    }

    /**
     * 广告监控行为接口
     * @param eventName
     * @param description
     */
    public static void postAdAction(final String eventName, final String description) {
        //先获取用户信息
        final UserInfo userInfo = SDK.getInstance().getUserInfo();
        // The SDK token is read from userInfo, so without a logged-in user the report is dropped
        // after a debug log, as postAdEvent does.
        if (userInfo == null) {
            LogUtil.d("AdAction:广告行为日志上报失败：用户尚未登录！");
            return;
        }
        SdkManager sdkManager = SdkManager.getInstance();
        // Unlike the event reports, this request carries the user's SDK token in place of user id
        // and name, together with the caller's event name and description.
        Call<ResponseBody> call = RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class).advertActionLog(
                eventName,
                description,
                userInfo.getSdkToken(),
                sdkManager.getPublicParams());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    String retStr = body.string();
                    JSONObject retObj = new JSONObject(retStr);
                    String state = retObj.optString("state");
                    LogUtil.d(retObj.toString());
                    // As in the event reports, an empty state logs only the raw JSON, and a state
                    // other than "1" logs the server's message.
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            LogUtil.d("AdAction:广告行为日志上报成功");
                        } else {
                            String message = retObj.optString("message");
                            LogUtil.d("AdAction:广告行为日志上报失败：" + message);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures end in this single log line, and the action is not retried.
                LogUtil.d("AdAction:广告行为日志上报异常：" + t.toString());
            }
        });
    }

}
