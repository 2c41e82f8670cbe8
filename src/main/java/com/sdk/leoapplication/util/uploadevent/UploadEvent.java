/*
 * Sends one analytics event to the SDK server. The caller's parameters are merged over the SDK's
 * public request parameters, and the event name is pulled out and passed on its own. The call runs
 * asynchronously through Retrofit. The reply is only logged, and nothing is returned to the
 * caller.
 */
package com.sdk.leoapplication.util.uploadevent;

import android.text.TextUtils;

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports a custom analytics event to the SDK server (user.log).
 */
public class UploadEvent {

    /**
     * The event name is taken from the "event" key; the other keys are sent as fields and take
     * precedence over the public params of the same name (e.g. game_ver).
     */
    public static void trackEventForParam(TreeMap<String, String> params) {
        // The merge and the removal below change only this new map.
        TreeMap<String, String> fields = new TreeMap<String, String>(SdkManager.getInstance().getPublicParams());
        fields.putAll(params);
        // For example, params {event=login, game_ver=2} over public params {game_ver=1, uid=9}
        // leave fields {game_ver=2, uid=9} and event login.
        final String event = fields.remove("event");
        RetrofitClient.getInstance("https://sdk.api.example/").create(Apis.class)
                .reportEvent("event", event, fields)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // Retrofit leaves the body null for non-2xx replies, so the HTTP status is
                        // logged instead.
                        if (body == null) {
                            LogUtil.d("EVENT:" + event + ",日志数据上报失败：HTTP " + response.code());
                            return;
                        }
                        try {
                            // string() reads the whole body and closes it; an unreadable body or
                            // text that is not JSON lands in the catch.
                            JSONObject retObj = new JSONObject(body.string());
                            String state = retObj.optString("state");
                            // Only state "1" counts as accepted; any other state logs the server's
                            // message.
                            if (TextUtils.equals(state, "1")) {
                                LogUtil.d("EVENT:" + event + ",日志数据上报成功");
                            } else {
                                LogUtil.d("EVENT:" + event + ",日志数据上报失败：" + retObj.optString("message"));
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
