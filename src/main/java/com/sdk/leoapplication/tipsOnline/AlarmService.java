/*
 * Runs a background service that, while running, sends the logged-in user's account and current
 * role to the tipsOnline endpoint every five minutes. startService launches it with the extra
 * flags "3". onStartCommand marks it started and, for that flag, starts a worker thread that
 * sleeps and then calls sendPlayInfo. The static isServiceStart and the volatile running field
 * link these steps: onDestroy clears both, which ends the worker loop and lets a later
 * startService launch the service again.
 */
package com.sdk.leoapplication.tipsOnline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.LogUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlarmService extends Service {
    /**
     * Report interval in milliseconds: 5 * 60 * 1000 = 300,000, or five minutes. It is passed to
     * Thread.sleep before each report, so the first report comes one full interval after the
     * thread starts.
     */
    private static Long minTime = 5 * 60 * 1000L;

    /**
     * Volatile so the worker thread sees onDestroy's write of false; the loop checks it before
     * each sleep and again after waking.
     */
    private volatile boolean running = false;
    /**
     * Set in onStartCommand rather than here, and cleared in onDestroy; startService returns early
     * while it is true.
     */
    private static boolean isServiceStart = false;
    public static void startService(Context mContext) {
        if(isServiceStart){
            return;
        }
        LogUtil.d("AlarmService:[AlarmService]开启后台服务");
            Intent intent;
        try {
            intent = new Intent(mContext, AlarmService.class);
            intent.putExtra("flags", "3");
            mContext.startService(intent);//启动服务
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void stopService(Context mContext) {
        LogUtil.d("AlarmService:[AlarmService]关闭后台服务");
        Intent intent = new Intent(mContext, AlarmService.class);
        mContext.stopService(intent);//停止服务
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isServiceStart = true;
        try {
            // With a null intent this call throws; the catch prints the exception and the method
            // still returns the base class result.
            String flagsExtra = intent.getStringExtra("flags");
            if (flagsExtra != null) {
                if (flagsExtra.equals("3")) {
                    startReportThread();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void startReportThread() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(minTime);
                        // Checked again after waking, so a service destroyed during the sleep
                        // sends no report; an interrupt is printed and the loop carries on.
                        if (running) {
                            reportOnline();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void reportOnline() {
        sendPlayInfo();
    }

    public void sendPlayInfo() {
        UserInfo mUserInfo = SDK.getInstance().getUserInfo();
        RoleParam mRoleParam = SDK.getInstance().getEnterRoleParam();
        // Both user info and the entered role supply request fields; if either is missing, this
        // cycle is skipped and the next try comes one interval later.
        if (mUserInfo == null || mRoleParam == null) {
            LogUtil.d("AlarmService:[AlarmService]上报在线数据失败：用户尚未登录");
            return;
        }

        SdkManager manager = SdkManager.getInstance();
        RetrofitClient.getInstance("https://service.example/").create(Apis.class).tipsOnline(
                mUserInfo.getUserId(),
                mUserInfo.getUserName(),
                "auto",
                mRoleParam.getRoleId(),
                mRoleParam.getRoleName(),
                mRoleParam.getRoleLevel(),
                mRoleParam.getServerId(),
                mRoleParam.getServerName(),
                manager.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body ends handling with no log. Otherwise the raw JSON is logged; a state
                // of "1" logs success, another non-empty state logs the server message, and an
                // empty state logs nothing more.
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String state = jsonObject.optString("state");
                    LogUtil.d("jsonObject:" +jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            LogUtil.d("AlarmService:tipsOnline日志数据上报成功");
                        } else {
                            LogUtil.d("AlarmService:tipsOnline上报在线数据失败，返回： " + jsonObject.optString("message"));
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("AlarmService:[AlarmService]上报在线数据失败，返回： " + t.toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing running lets the worker exit after its current sleep without reporting;
        // clearing isServiceStart re-enables startService.
        running = false;
        isServiceStart = false;
        super.onDestroy();
    }
}
