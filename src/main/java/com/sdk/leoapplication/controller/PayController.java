/*
 * Places payment orders and requests product delivery on the SDK server, and reports the results
 * to the caller's SdkCallback. startPay first requires a logged-in user, then posts the order
 * fields, SdkManager's public parameters and the caller's extension map through the Http builder.
 * deliverProduct posts the public parameters and the caller's map to a URL built from two SDK
 * config values. In both, a JSON state of 1 goes to onSuccess with the raw reply and anything else
 * goes to onFail, with a reason added under msgPartnerLogin when the server sent a message.
 * Without a login, startPay reports only through SDK.sendResult with code 11 and never calls
 * sdkCallback.
 */
package com.sdk.leoapplication.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.model.remote.net.HttpResponse;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pay
 *
 * ClassName: PayController
 **/
public class PayController {

    /**
     * 支付拉起
     *
     * @param mContext 当前activity
     * @param payParam 支付参数实体bean
     * @param extension 附加的下单请求参数
     * @param sdkCallback 回调接口
     */
    public static void startPay(final Context mContext, PayParam payParam, Map<String, String> extension, final SdkCallback sdkCallback) {
        final UserInfo userInfo = SDK.getInstance().getUserInfo();
        // With no logged-in user no order is sent, and sdkCallback is not invoked; the caller
        // hears of it only through sendResult.
        if (userInfo == null) {
            try {
                //为防止用户直接拉起支付，这里我们在提交订单前检查一次用户的登录信息。
                Toast.makeText(mContext, "请先登录再进行充值", Toast.LENGTH_SHORT).show();
                JSONObject json = new JSONObject();
                json.put("msg", "请先登录再进行充值");
                // Every sendResult call in this class passes code 11; here the reason sits under
                // msg, while the server-path failures use msgPartnerLogin.
                SDK.getInstance().sendResult(11, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Logs the product fields and the price before the order request is built.
            LogUtil.d("product_id:" + payParam.getProductId() + ",product_name:" + payParam.getProductName()
                    + ",product_desc:" + payParam.getProductDesc() + ",money:" + String.valueOf(payParam.getPrice()));
            SdkManager sdkManager = SdkManager.getInstance();
            // Price and role level are converted to strings, and is_hd_pay is always sent as "0".
            // SdkManager's public parameters and the caller's extension map are added after the
            // fixed order fields.
            Http.url("https://sdk.api.example/partner/order")
                    .param("user_id", userInfo.getUserId())
                    .param("product_id", payParam.getProductId())
                    .param("product_name", payParam.getProductName())
                    .param("product_desc", payParam.getProductDesc())
                    .param("money",String.valueOf(payParam.getPrice()))
                    .param("role_id",payParam.getRoleId())
                    .param("role_name",payParam.getRoleName())
                    .param("role_level", String.valueOf(payParam.getRoleLevel()))
                    .param("cp_bill",payParam.getCpBill())
                    .param("extension", payParam.getExtension())
                    .param("server_id", payParam.getServerId())
                    .param("server_name", payParam.getServerName())
                    .param("is_hd_pay","0")
                    .param(sdkManager.getPublicParams())
                    .param(extension)
                    .post(new HttpResponse.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //订单处理
                            int state = response.optInt("state");
                            // optInt gives 0 when state is missing or not numeric, so such replies
                            // take the failure path; on state 1 the whole server JSON goes to
                            // onSuccess.
                            if (state == 1) {//服务端下单成功，执行sdk回调
                                sdkCallback.onSuccess(response);
                            } else {
                                String message = response.optString("message");
                                // optString never returns null, so only the emptiness test
                                // matters. A failure with no message reaches onFail and
                                // sendResult without a reason.
                                if (message != null && !TextUtils.isEmpty(message)) {
                                    try {
                                        // The reason is written into the server's own response
                                        // object, so onFail and sendResult both receive the
                                        // original fields plus msgPartnerLogin.
                                        response.put("msgPartnerLogin", "【startPay】服务端下单失败：" + message);
                                        sdkCallback.onFail(response);
                                        SDK.getInstance().sendResult(11, response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    sdkCallback.onFail(response);
                                    SDK.getInstance().sendResult(11, response);
                                }
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(IOException e) {
                            try {
                                // The toast uses SDK's activity rather than mContext, and result
                                // carries only msgPartnerLogin with the exception text.
                                Toast.makeText(SDK.getInstance().getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                LogUtil.d("网络异常，请稍后重试");
                                JSONObject result = new JSONObject();
                                result.put("msgPartnerLogin", "【startPay】服务端下单失败：" + e.toString());
                                sdkCallback.onFail(result);
                                SDK.getInstance().sendResult(11, result);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    /**
     * 服务端发货
     *
     * @param mContext 上下文
     * @param paramMap 请求服务端参数
     * @param sdkCallback 请求服务端回调
     */
    public static void deliverProduct(final Context mContext, Map<String, String> paramMap, final SdkCallback sdkCallback){
        SdkManager sdkManager = SdkManager.getInstance();
        // The request path ends with the partner_id and game_pkg values read from the SDK config,
        // separated by "/".
        Http.url("https://sdk.api.example/partner/pay/" + SdkManager.readSdkConfig("partner_id") + "/" + SdkManager.readSdkConfig("game_pkg"))
                .param(sdkManager.getPublicParams())
                .param(paramMap)
                .post(new HttpResponse.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //订单处理
                        int state = response.optInt("state");
                        // As in startPay, a missing or non-numeric state reads as 0 and is treated
                        // as a failure.
                        if (state == 1) {//服务端发货成功，执行sdk回调
                            sdkCallback.onSuccess(response);
                        } else {
                            String message = response.optString("message");
                            // A delivery failure reported by the server goes only to sdkCallback,
                            // not to sendResult; one with an empty message without a reason.
                            if (message != null && !TextUtils.isEmpty(message)) {
                                try {
                                    // The reason is added to the server's reply under
                                    // msgPartnerLogin before that same object goes to onFail.
                                    response.put("msgPartnerLogin", "【startPay】服务端发货失败：" + message);
                                    sdkCallback.onFail(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                sdkCallback.onFail(response);
                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(IOException e) {
                        // A transport error calls onFail and also reports code 11 through
                        // sendResult, whereas a server refusal above reaches only onFail.
                        try {
                            Toast.makeText(SDK.getInstance().getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                            LogUtil.d("网络异常，请稍后重试");
                            JSONObject result = new JSONObject();
                            result.put("msgPartnerLogin", "【startPay】服务端下单失败：" + e.toString());
                            sdkCallback.onFail(result);
                            SDK.getInstance().sendResult(11, result);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
