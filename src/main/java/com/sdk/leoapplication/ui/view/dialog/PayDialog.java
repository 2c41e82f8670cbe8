/*
 * Checks for a logged-in user, then requests an order behind a loading dialog. A good answer
 * stores the order id in payParam and shows the price with a list of channels. Confirming with a
 * selected channel opens ShowQRCodeDialog on a page URL that carries that channel's code_url. The
 * QR dialog's callbacks start order checks, which re-run after 3 s while the dialog is set. The
 * done flag lets only one outcome through: sendPaySuccess, or sendResult with a code and message.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvomex.base.R;
import com.sdk.leoapplication.ConstantUtil;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallbackImpl;
import com.sdk.leoapplication.model.bean.PayChannelBean;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.ui.view.adapter.PayChannelAdapter;
import com.sdk.leoapplication.ui.view.floatball.PayLoadingDialog;
import com.sdk.leoapplication.util.SDKConstantUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Game-mode pay: places the order (pay.order) behind PayLoadingDialog, shows the amount and the pay
 * channels of the answer (dialog_pay), then the chosen channel's QR page (ShowQRCodeDialog), and checks
 * the order (pay.check) every 3 s while that page shows and once more when the user closes it.
 * Paid: code 9 (sendPaySuccess). Closed unpaid: 13. No login, a refused order or a network failure: 11.
 */
public class PayDialog {
    /**
     * Set once an outcome is reported. It stops later check answers and pending re-checks of this
     * PayDialog.
     */
    private boolean done;

    public void showDialog(final Activity activity, final PayParam payParam) {
        UserInfo user = SDK.getInstance().getUserInfo();
        if (user == null) {
            Toast.makeText(activity, "请先登录再进行充值", Toast.LENGTH_SHORT).show();
            result(11, "请先登录再进行充值");
            return;
        }
        final PayLoadingDialog loading = new PayLoadingDialog();
        loading.showDialog(activity);
        // The Answer reaches onAnswer with null on a network failure, an error status or an
        // unparsable body.
        HttpClientUtils.getInstance().requestOrderId(user.getUserId(), user.getSdkToken(), payParam, new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                loading.dismiss();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONArray rows = data == null ? null : data.optJSONArray("pay_channels");
                // The answer must have state 1 and a non-empty pay_channels array under data. An
                // answer with state 1 but an empty array still ends with code 11 and the server's
                // message.
                if (json == null || json.optInt("state") != 1 || rows == null || rows.length() == 0) {
                    result(11, json == null ? "网络异常，请稍后重试" : json.optString("message"));
                    return;
                }
                // Stored in payParam, so every later check and sendPaySuccess carry the order id.
                payParam.setOrderID(data.optString("order_id"));
                // Gson maps each pay_channels row onto PayChannelBean by field name.
                List<PayChannelBean> channels = new Gson().fromJson(rows.toString(), new TypeToken<ArrayList<PayChannelBean>>() {
                }.getType());
                showChannels(activity, payParam, channels);
            }
        });
    }

    private void showChannels(final Activity activity, final PayParam payParam, final List<PayChannelBean> channels) {
        final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_pay);
        // Not cancellable, so the close icon (code 13) and the confirm button are the only ways
        // out.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_money)).setText(String.format("¥%.2f", payParam.getPrice()));
        RecyclerView list = dialog.findViewById(R.id.rv_pay_channels);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PayChannelAdapter(activity, channels, 0));
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
            result(13, "取消支付");
        });
        dialog.findViewById(R.id.bt_price).setOnClickListener(v -> {
            // If no channel is selected, the button does nothing and the dialog stays open.
            for (PayChannelBean bean : channels) {
                if (bean.isSelect()) {
                    dialog.dismiss();
                    showQRCode(activity, payParam, bean);
                }
            }
        });
        dialog.show();
    }

    private void showQRCode(Activity activity, final PayParam payParam, PayChannelBean bean) {
        String way = bean.getPay_way();
        // 0 when the way equals SDKConstantUtil.WX_PAY_WAY, 1 for ALI_PAY_WAY, and -1 for any
        // other way, including null.
        int payType = SDKConstantUtil.WX_PAY_WAY.equals(way) ? 0 : SDKConstantUtil.ALI_PAY_WAY.equals(way) ? 1 : -1;
        // code_url is URL-encoded, so its own ? and & stay inside one query value. The
        // one-argument encode uses the platform default charset.
        String page = ConstantUtil.QRCODE_URL + "code_url=" + URLEncoder.encode(bean.getCode_url());
        new ShowQRCodeDialog().showDialog(activity, payType, page, new SdkCallbackImpl() {
            @Override
            public void onSuccess() {
                // onSuccess starts a polling check, and onFail runs the last check made after the
                // QR page closes.
                check(payParam, false);
            }

            @Override
            public void onFail() {
                check(payParam, true);
            }
        });
    }

    /** One order check; `last` when the user has closed the QR page. */
    private void check(final PayParam payParam, final boolean last) {
        HttpClientUtils.getInstance().checkOrderId(payParam.getOrderID(), new Answer() {
            @Override
            void onAnswer(JSONObject json) {
                // Late answers from earlier checks or re-checks are ignored, so only one outcome
                // is reported.
                if (done) {
                    return;
                }
                if (json != null && json.optInt("state") == 1) {
                    done = true;
                    new ShowQRCodeDialog().close();
                    SDK.getInstance().sendPaySuccess(payParam);
                } else if (last) {
                    done = true;
                    // On the last check, a null answer gives 11 with a network message, and an
                    // unpaid answer gives 13 with the server's message.
                    result(json == null ? 11 : 13, json == null ? "网络异常，请稍后重试" : json.optString("message"));
                } else if (ShowQRCodeDialog.dialog != null) {
                    new Handler().postDelayed(() -> {
                        // done and the dialog are tested again because either may change during
                        // the 3000 ms wait.
                        if (!done && ShowQRCodeDialog.dialog != null) check(payParam, false);
                    }, 3000);
                }
            }
        });
    }

    /**
     * Wraps msg in a {"msg": ...} object, which sendResult sends with the code.
     */
    private static void result(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDK.getInstance().sendResult(code, json);
    }

    /** A server answer as JSON, or null on a network failure or a body that is not JSON. */
    private abstract static class Answer implements HttpClientUtils.HttpClientCallback {
        abstract void onAnswer(JSONObject json);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            JSONObject json = null;
            try {
                // Retrofit's body() is null for a non-2xx status, so the catch also turns error
                // statuses into a null answer, reported as a network failure.
                json = new JSONObject(response.body().string());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onAnswer(json);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A transport failure also yields null, which the order step reports as code 11.
            onAnswer(null);
        }
    }
}
