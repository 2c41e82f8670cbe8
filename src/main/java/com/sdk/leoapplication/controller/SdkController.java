/*
 * Verifies a partner login with the server and turns the reply into the SDK's current user.
 * partnerLogin passes the caller's parameters through SdkManager.getPublicParamsForPartner and
 * sends them asynchronously to Apis.loginVerifyToken, returning at once; onResponse handles the
 * reply later. A reply with state "1" and a data object goes through parseLoginData, which stores
 * a new UserInfo on the SDK singleton; then a sorted key=value string of login parameters is saved
 * under "paramUrl" and the callback gets onSuccess. HTTP errors, unreadable replies and transport
 * failures all end in onFailure, which reports through onFail and sendResult(4, ...).
 */
package com.sdk.leoapplication.controller;

import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient2;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * sdk层控制类
 */

public class SdkController {

    /**
     * 合作联运登录
     */
    public static void partnerLogin(final Map<String, String> loginParams, final SdkCallback sdkCallback) {
        // A null map returns before any request is made, and neither the callback nor sendResult
        // is called.
        if (loginParams == null)
            return;
        SdkManager sdkManager = SdkManager.getInstance();
        // enqueue does not block; the overridden methods below run once the request finishes, so
        // partnerLogin returns before any callback fires.
        RetrofitClient2.getInstance("https://partner-auth.example/").create(Apis.class).loginVerifyToken(sdkManager.getPublicParamsForPartner(loginParams)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for non-2xx responses; an HTTP error status fails
                // the login as a transport failure does.
                ResponseBody body = response.body();
                if (body == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    // string() reads the whole one-shot body; a read error is an IOException and
                    // ends in onFailure.
                    String result = body.string();
                    JSONObject jsonObject = new JSONObject(result);
                    String state = jsonObject.optString("state");
                    LogUtil.w("partnerLogin:" + jsonObject.toString());
                    // optString gives "" for a missing state, and such a reply fails the login.
                    if (TextUtils.isEmpty(state))
                        throw new JSONException("no state");
                    // Only the exact string "1" counts as success; any other non-empty state, such
                    // as "0", takes the failure branch below.
                    if (state.equals("1")) {
                        //登录成功
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                        if (dataJsonObject != null) {
                            // Can throw NumberFormatException from user_type, caught below; then
                            // onSuccess is not called and onFailure reports instead.
                            parseLoginData(dataJsonObject);
                            UserInfo userInfo = SDK.getInstance().getUserInfo();
                            //保存登录参数串
                            TreeMap<String, String>
                                    params = new TreeMap<>();
                            params.put("partner_id", SdkManager.readSdkConfig("partner_id"));
                            params.put("game_pkg", SdkManager.readSdkConfig("game_pkg"));
                            params.put("user_id", userInfo.getUserId());
                            params.put("token", userInfo.getToken());
                            StringBuilder sb = new StringBuilder();
                            for (String key : params.keySet()) {
                                String value = params.get(key);
                                if (value == null)
                                    continue;
                                sb.append(key).append("=").append(value).append("&");
                            }
                            SdkManager.saveSdkConfig("paramUrl", sb.toString());

                            // The callback gets only the data object, not the full reply with its
                            // state.
                            sdkCallback.onSuccess(dataJsonObject);
                        } else {
                            // A state of "1" without a data object fails: the reply itself, with
                            // msgPartnerLogin added, goes to onFail and sendResult.
                            jsonObject.put("msgPartnerLogin", "dataJsonObject为空");
                            sdkCallback.onFail(jsonObject);
                            SDK.getInstance().sendResult(4, jsonObject);
                        }
                    } else {
                        //登录失败
                        String message = jsonObject.optString("message");
                        // onFail is called only when the reply has a non-empty message;
                        // sendResult(4, ...) on the next statement runs either way, carrying the
                        // reply as received or with msgPartnerLogin added.
                        if (message != null && !TextUtils.isEmpty(message)) {
                            jsonObject.put("msgPartnerLogin", "【partnerLogin】校验失败：" + message);
                            sdkCallback.onFail(jsonObject);
                        }
                        SDK.getInstance().sendResult(4, jsonObject);
                    }
                } catch (IOException | JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures, and replies that cannot be read, report through both onFail
                // and sendResult(4, ...).
                try {
                    // The result holds only msgPartnerLogin built from t.toString(); for an HTTP
                    // 500 passed from the body check, the text ends with "java.io.IOException:
                    // HTTP 500".
                    JSONObject result = new JSONObject();
                    result.put("msgPartnerLogin", "【loginVerifyTokenError】校验失败：" + t.toString());
                    sdkCallback.onFail(result);
                    SDK.getInstance().sendResult(4, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the data fields into a new UserInfo; absent string fields become "" through
     * optString, and the SDK's user is replaced only after every field, including user_type, has
     * been read.
     */
    private static void parseLoginData(JSONObject jsonObject) {
        String user_id = jsonObject.optString("user_id");
        String username = jsonObject.optString("username");
        String nick_name = jsonObject.optString("nick_name");
        String token = jsonObject.optString("token");
        String sdk_token = jsonObject.optString("sdk_token");
        String head_img = jsonObject.optString("head_img");
        String user_type = jsonObject.optString("user_type");
        String bind_phone = jsonObject.optString("bind_phone");
        String phone = jsonObject.optString("phone");
        String email = jsonObject.optString("email");
        String qq = jsonObject.optString("qq");
        String weixin = jsonObject.optString("weixin");
        String truename = jsonObject.optString("truename");
        String idno = jsonObject.optString("idno");

        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(user_id);
        userInfo.setUserName(username);
        userInfo.setNickName(nick_name);
        userInfo.setToken(token);
        userInfo.setSdkToken(sdk_token);
        userInfo.setHeadImg(head_img);
        // Integer.valueOf throws NumberFormatException when user_type is absent (optString gives
        // "") or not an integer; partnerLogin then fails the login.
        userInfo.setUserType(Integer.valueOf(user_type));
        userInfo.setBindPhone(bind_phone);
        userInfo.setPhone(phone);
        userInfo.seteMail(email);
        userInfo.setQq(qq);
        userInfo.setWeixin(weixin);
        userInfo.setTrueName(truename);
        userInfo.setIdNo(idno);
        SDK.getInstance().setUserInfo(userInfo);
    }
}
