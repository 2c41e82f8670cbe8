/*
 * Sends SDK tracking events to the server: a role report tied to the logged-in user, and custom
 * events whose request shape depends on which arguments are null. Each method builds its call from
 * Apis on the shared base URL, appends SdkManager's public parameters and enqueues it, so the
 * caller never learns the outcome and results reach only LogUtil. Responses are read once as JSON
 * and judged by their state field, with "1" meaning success. Request building and response
 * handling match AdvertActionController's postAdEvent overloads; the event-only branch also writes
 * a warning-level log of the event name.
 */
package com.sdk.leoapplication.controller;

import android.text.TextUtils;

import com.gz.lib.utils.LogUtils;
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
 * sdk埋点数据上传
 *
 * ClassName: EventController
 **/
public class EventController {

    /**
     * 角色数据接口
     * @param roleParam
     * @param eventName
     */
    public static void postSdkEvent(final String eventName, RoleParam roleParam) {
        //先获取用户信息
        final UserInfo userInfo = SDK.getInstance().getUserInfo();
        // The user id and name are required for the role report, so without a login it is dropped
        // after a debug log.
        if (userInfo == null) {
            LogUtil.d("EVENT:" + eventName + ",日志数据上报失败：用户尚未登录！");
            return;
        }
        SdkManager sdkManager = SdkManager.getInstance();
        // roleParam is dereferenced without a check, so callers must pass a non-null role.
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
        // Asynchronous: the method returns before the server answers, and nothing is handed back
        // to the caller.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // A null body, which Retrofit gives for non-2xx statuses, ends handling without
                // any log.
                if (body == null) {
                    return;
                }
                try {
                    // The body can be read only once; a read error or invalid JSON is printed and
                    // nothing else is logged.
                    String retStr = body.string();
                    JSONObject retObj = new JSONObject(retStr);
                    String state = retObj.optString("state");
                    LogUtil.d(retObj.toString());
                    // No state field means only the raw JSON is logged; "1" logs success, and
                    // anything else logs the message field.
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
                // Covers network-level failures only; HTTP error statuses arrive in onResponse
                // with a null body.
                LogUtil.d("EVENT:" + eventName + ",日志数据上报异常：" + t.toString());
            }
        });
    }


    /**
     * Passes "" as the description and leaves the choice of request shape to the four-argument
     * overload.
     */
    public static void postSdkEvent(final String event, RoleParam roleParam, Map<String, String> values){
        postSdkEvent(event, "", roleParam, values);
    }

    /**
     * 自定义事件数据接口
     * @param event
     * @param event_desc
     * @param roleParam
     * @param values
     */
    public static void postSdkEvent(final String event, final String event_desc, RoleParam roleParam, Map<String, String> values){
        // userInfo matters only to the first branch; the event-only and event-with-values shapes
        // are sent even with no logged-in user.
        final UserInfo userInfo = SDK.getInstance().getUserInfo();
        // Chooses the shape by nulls: values, role and user all set sends everything; values and
        // role both null sends the event alone; values set with role null sends event and values.
        // Other combinations, such as a role with null values, or no user while both are set, send
        // nothing and log nothing.
        if (values != null && roleParam != null && userInfo != null) {
            SdkManager sdkManager = SdkManager.getInstance();
            // Each shape passes the literal "event" ahead of the caller's event name.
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
            // Only this branch writes a warning-level log before sending, tagged with the event
            // name.
            LogUtils.w("postSdkEvent -> method=user.log", "event type -> " + event);
            SdkManager sdkManager = SdkManager.getInstance();
            // Carries no user or role fields, just the event and SdkManager's public parameters.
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
            // values is sent without role or user data, even when a user is logged in.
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
                        // Same state rules as the other handlers: empty means raw JSON only, "1"
                        // means success, and anything else logs the message.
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
                    // A failed send is logged once and not retried.
                    LogUtil.d("EVENT:" + event + ",日志数据上报异常：" + t.toString());
                }
            });
        }
    }

}
