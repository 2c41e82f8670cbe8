/*
 * Asks the server, one request at a time, whether the red-packet marker should show on the float
 * ball. uploadRedPacketType takes the lock flag kept in SDK, schedules redPacketType one second
 * later on a Handler, and drops calls made while the lock is held. The missing-role case, failures
 * and both kinds of state reply cancel the pending runnable and release the lock. A state of "1"
 * shows the marker on the UI thread unless the open_redpack config is "0".
 */
package com.sdk.leoapplication.util;

import android.os.Handler;
import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.ui.view.floatball.FloatBallView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowRedPacketIcon {
    private static ShowRedPacketIcon instance;
    private Handler handler;
    private Runnable runnable;

    /**
     * Created lazily on the first call; later calls return the same object, whose handler and
     * runnable fields are replaced on each upload.
     */
    public static ShowRedPacketIcon getInstance() {
        if (instance == null) {
            instance = new ShowRedPacketIcon();
        }
        return instance;
    }

    public void uploadRedPacketType(final String type) {
        // While the SDK lock is held, a request is already scheduled or in flight, so this call is
        // dropped rather than queued.
        if(SDK.getInstance().isIslock()){
            return;
        }
        SDK.getInstance().setIslock(true);
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the UI thread; the request starts 1000 ms later.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                redPacketType(type);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 停止延时任务并清除回调
     */
    private void stopCounter() {
        // Removing the callback cancels a request that has not started yet; clearing both fields
        // lets the next upload create fresh ones.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
    }


    /**
     * 上报红包信息
     */
    public void redPacketType(final String type) {

        RoleParam roleInfo = SDK.getInstance().getRoleParam();
        // A role is set only after entering the game; without one, the lock is released so that a
        // later call can try again.
        if (roleInfo == null) {
            LogUtil.d("redPacketType\u8bf7\u5148\u8fdb\u5165\u6e38\u620f");
            stopCounter();
            SDK.getInstance().setIslock(false);
            return;
        }

        String serverId = roleInfo.getServerId();
        String roleId = roleInfo.getRoleId();

        UserInfo userInfo = SDK.getInstance().getUserInfo();

        SdkManager sdkManager = SdkManager.getInstance();
        // The request goes to the base address with method=pay.pay as its query and sends the
        // type, server id, role id and the user's sdk_token along with the public parameters.
        RetrofitClient.getInstance(SDKConstantUtil.GAME_URL+"?method=pay.pay").create(Apis.class)
                .showRedPack(type, serverId, roleId, userInfo.getSdkToken(), sdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        ResponseBody body = response.body();
                        if(body == null){
                            // Retrofit gives a null body for non-success HTTP codes, so those are
                            // routed to onFailure with the code, which releases the lock.
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        try {
                            String jsonStr = body.string();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String state = jsonObject.optString("state");

                            if(TextUtils.isEmpty(state)){
                                // An empty state is turned into a JSONException so that the catch
                                // below sends it to onFailure like any parse error.
                                throw new JSONException("no state");
                            }

                            if(state.equals("1")){
                                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An open_redpack value of "0" turns the marker off
                                        // locally even when the server says to show it.
                                        String redpack = SdkManager.readSdkConfig("open_redpack");
                                        if(redpack.equals("0")){
                                            return;
                                        }
                                        FloatBallView.setShowRedPacket(true);
                                        FloatBallView.getInstance(SDK.getInstance().getActivity()).redShow();
                                    }
                                });
                                stopCounter();
                                SDK.getInstance().setIslock(false);
                            }else{
                                String message = jsonObject.optString("message");
                                if(message != null && !TextUtils.isEmpty(message)){
                                    LogUtil.d(message);
                                }
                                stopCounter();
                                SDK.getInstance().setIslock(false);
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure"+t.toString());
                        stopCounter();
                        SDK.getInstance().setIslock(false);
                    }
                });

    }
}
