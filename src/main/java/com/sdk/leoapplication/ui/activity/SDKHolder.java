/*
 * Drives the steps after login. showRealNameDialog opens AuthenticationActivity when the
 * open_idcheck config is "1" and the user has no ID number; otherwise it goes straight to
 * bindPhone. bindPhone shows BindPhoneDialog only when bind_phone_popup is "1" and no phone is
 * set. Otherwise, or when the dialog calls onSuccess() or onFail(JSONObject), it shows the float
 * ball and the activity popup, then sends login success. One instance is shared through the nested
 * holder class.
 */
package com.sdk.leoapplication.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.ThreadUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.ui.view.dialog.BindPhoneDialog;
import com.sdk.leoapplication.ui.view.dialog.ShowGroupPagerDialog;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;
import com.sdk.leoapplication.util.LogUtil;

import org.json.JSONObject;

public class SDKHolder {
    private SDKHolder() {
    }

    public static SDKHolder getInstance() {
        return SDKHolder.SingletonInstance.INSTANCE;
    }

    public void showRealNameDialog() {
        String idNo = SDK.getInstance().getUserInfo().getIdNo();
        if (SdkManager.readSdkConfig("open_idcheck").equals("1") && TextUtils.isEmpty(idNo)) {
            Activity activity = SDK.getInstance().getActivity();
            // 未认证 && 开启实名认证 --->去认证
            activity.startActivity(new Intent(activity, AuthenticationActivity.class));
        } else {
            // 已认证||未开启实名认证--》绑定手机号
            bindPhone();
        }
    }

    public void bindPhone() {
        String phone = SDK.getInstance().getUserInfo().getPhone();
        LogUtils.w("SDKHolder -> bindPhone", "is need bind phone:" + SDK.getInstance().getUserInfo().getBind_phone_popup(), "phone:" + phone);
        // Either the popup is switched off or a phone is already set, so the dialog is skipped and
        // the final steps run at once.
        if (!SDK.getInstance().getUserInfo().getBind_phone_popup().equals("1") || !TextUtils.isEmpty(phone)) {
            showFloatBall();
            showBuyCard();
            SDK.getInstance().sendLoginSuccess();
            return;
        }
        SdkCallback mCallback = new SdkCallback() {
            @Override
            public void onSuccess() {
                showFloatBall();
                showBuyCard();
                SDK.getInstance().sendLoginSuccess();
            }

            @Override
            public void onFail() {
                // This no-argument failure only logs, so login success is not sent on this path.
                LogUtil.d("bindPhone fail");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                showFloatBall();
                showBuyCard();
                SDK.getInstance().sendLoginSuccess();
            }
        };
        new BindPhoneDialog().showDialog(SDK.getInstance().getActivity(), mCallback);
    }

    public void showFloatBall() {
        // The float ball appears only when the open_ball config is "1".
        if (SdkManager.readSdkConfig("open_ball").equals("1")) {
            showFloatBallView();
        }
    }


    /**
     * describe:悬浮按钮展现
     */
    public void showFloatBallView() {
        FloatBallView floatBallView = FloatBallView.getInstance(SDK.getInstance().getActivity());
        // Clears the logout flag before showing the ball. An existing view is hidden and shown
        // again. When getInstance returns null, a new view is fetched, made non-clickable and
        // attached with showFloat before show().
        SDK.getInstance().setSdkLogoutFlag(false);
        if (floatBallView != null) {
            floatBallView.hide();
        } else {
            floatBallView = FloatBallView.getInstance(SDK.getInstance().getActivity());
            FloatBallView.setClick(false);
            floatBallView.showFloat(SDK.getInstance().getActivity());
        }
        SDK.getInstance().setFloatBallView(floatBallView);
        floatBallView.show();

    }

    public void showBuyCard() {
        // Runs on the UI thread. The popup opens only when activity_popup_switch is "1", and its
        // callbacks do nothing.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SdkManager.readSdkConfig("activity_popup_switch").equals("1")) {
                    ShowGroupPagerDialog.getInstance().showDialog(SDK.getInstance().getActivity(), new SdkCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {

                        }

                        @Override
                        public void onFail(JSONObject jsonObject) {

                        }
                    });
                }
            }
        });
    }

    private static class SingletonInstance {
        /**
         * Created when SingletonInstance is first used, which is on the first getInstance call,
         * under the JVM's class-initialisation rules.
         */
        private static final SDKHolder INSTANCE = new SDKHolder();
    }

}
