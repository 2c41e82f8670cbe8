/*
 * Runs the real-name verification screen: the user enters a name and ID number, and submitting
 * sends them with the SDK token to the authenticationByGov endpoint. On a state of "1", the
 * returned name and ID number are stored on the current UserInfo, the screen finishes and, 200 ms
 * later, SDKHolder.bindPhone continues the login flow. Open, submit and close events are posted
 * through EventController. The close event is delayed 20 seconds after onStop, cancelled by
 * onResume, and posted directly by onDestroy if not yet sent; the delayed task and onDestroy share
 * isReportCloseEvent to avoid posting it twice. The back key is consumed and does nothing.
 */
package com.sdk.leoapplication.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.StringUtils;
import com.gz.lib.utils.ThreadUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.controller.EventController;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.ui.listener.TextWatcherImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthenticationActivity extends Activity implements View.OnClickListener {
    private Activity mContext;
    private EditText mETRealName, mETIdCardNumber;
    private Button mBTSubmit;
    // 上报关闭界面事件
    private AtomicBoolean isReportCloseEvent = new AtomicBoolean();
    /**
     * Pending delayed close report created in onStop; it is null when none is pending, and
     * cancelReportCloseEvent sets it back to null after cancelling.
     */
    private ThreadUtils.Task<Boolean> mTaskReportCloseEvent;

    /**
     * The open event is posted in each onCreate, and the submit event only after both fields pass
     * the empty check.
     */
    private static final String EVENT_OPEN_CERTIFICATION = "open_certification";
    private static final String EVENT_CLOSE_CERTIFICATION = "close_certification";
    private static final String EVENT_SUBMIT_CERTIFICATION = "submit_certification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.w("AuthenticationActivity onCreate", "实名认证");
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 全屏显示
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        MenuUtil.hideBottomUIMenu(this);
        // The theme set above comes before this inflation so the fullscreen translucent style
        // applies to the layout.
        setContentView(ResourcesUtil.getLayoutId(mContext, "zr_layout_authentication"));
        initView();
        // 上报打开实名认证界面事件
        EventController.postSdkEvent(EVENT_OPEN_CERTIFICATION, null, null);
    }

    private void initView() {
        // Views are found by resource name through the application context, so the layout must
        // define tv_realname, tv_idno, tv_submit, iv_clear_name and iv_clear_idno.
        mETRealName = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_realname"));
        mETIdCardNumber = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_idno"));
        mBTSubmit = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_submit"));
        mBTSubmit.setOnClickListener(this);
        ImageButton ibClearName = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_clear_name"));
        ImageButton ibClearIdno = findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_clear_idno"));
        ibClearName.setOnClickListener(this);
        ibClearIdno.setOnClickListener(this);
        // On each edit, the field's clear button is shown only while the field has text, and
        // changBTLoginBg runs so the submit background follows both fields.
        mETRealName.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isEmpty(s)) {
                    ibClearName.setVisibility(View.GONE);
                } else {
                    ibClearName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changBTLoginBg();
            }
        });
        mETIdCardNumber.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isEmpty(s)) {
                    ibClearIdno.setVisibility(View.GONE);
                } else {
                    ibClearIdno.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changBTLoginBg();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.w("AuthenticationActivity 实名认证", "onResume");
        // Returning within the 20-second window cancels the pending report, so a short trip away
        // is not counted as closing the screen.
        cancelReportCloseEvent();
    }

    @Override
    protected void onStop() {
        LogUtils.w("AuthenticationActivity 实名认证", "onStop");
        // Leaving the screen starts the 20-second close countdown; onResume or onDestroy may end
        // it first.
        reportCloseEvent();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.w("AuthenticationActivity 实名认证 ", "onDestroy");
        // Any pending delayed report is cancelled first. The close event is then posted directly
        // unless the delayed task already posted it, and the flag is set so a task that has not yet
        // checked it returns without posting.
        cancelReportCloseEvent();
        // 上报关闭实名认证界面
        if (!isReportCloseEvent.get()) {
            EventController.postSdkEvent(EVENT_CLOSE_CERTIFICATION, null, null);
        }
        isReportCloseEvent.set(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // IDs are looked up by name on each click and compared with the clicked view. The clear
        // buttons only empty their field, and the text watcher then hides the button.
        if (v.getId() == ResourcesUtil.getViewId(mContext, "tv_submit")) {
            authenticateIdCard();
        } else if (v.getId() == ResourcesUtil.getViewId(mContext, "iv_clear_name")) {
            mETRealName.setText("");
        } else if (v.getId() == ResourcesUtil.getViewId(mContext, "iv_clear_idno")) {
            mETIdCardNumber.setText("");
        }
    }

    private void cancelReportCloseEvent() {
        if (mTaskReportCloseEvent != null) {
            LogUtils.w("AuthenticationActivity ->cancelReportCloseEvent", "取消倒计时");
            ThreadUtils.cancel(mTaskReportCloseEvent);
            mTaskReportCloseEvent = null;
        }
    }

    private void reportCloseEvent() {
        // The task returns at once if the close event was already posted. Otherwise it waits
        // 20,000 ms, posts the event and sets the flag. If the sleep throws, both the post and the
        // flag are skipped, which leaves the post to onDestroy.
        mTaskReportCloseEvent = new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                if (isReportCloseEvent.get()) {
                    LogUtils.w("AuthenticationActivity -> reportCloseEvent", "已经上报过关闭事件了");
                    return true;
                }
                LogUtils.w("开始倒计时1分钟");
                try {
                    Thread.sleep(20 * 1000);
                    EventController.postSdkEvent(EVENT_CLOSE_CERTIFICATION, null, null);
                    isReportCloseEvent.set(true);
                    LogUtils.w("倒计时结束，上报关闭事件结果", "isReportCloseEvent -> " + isReportCloseEvent.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        };
        ThreadUtils.executeBySingle(mTaskReportCloseEvent);
    }

    private void authenticateIdCard() {
        // Both values are trimmed, so input made only of spaces counts as empty, and a toast is
        // shown instead of sending a request.
        String truename = mETRealName.getText().toString().trim();
        String idNo = mETIdCardNumber.getText().toString().trim();

        if (TextUtils.isEmpty(truename) || TextUtils.isEmpty(idNo)){
            Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
            toast.setText("姓名以及证件号码不能为空，请重新输入");
            toast.show();
            return;
        }
        // 上报点击提交按钮事件
        EventController.postSdkEvent(EVENT_SUBMIT_CERTIFICATION, null, null);
        // The SDK token comes from the current UserInfo, so a logged-in user is expected here; the
        // same object is updated on success.
        UserInfo mUserInfo = SDK.getInstance().getUserInfo();
        SdkManager mManager = SdkManager.getInstance();
        RetrofitClient.getInstance("https://service.example/").create(Apis.class).authenticationByGov(
                mUserInfo.getSdkToken(),
                truename,
                idNo,
                mManager.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body ends handling silently: no toast, and the form stays open.
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String state = jsonObject.optString("state");
                    // The response carries the real name and ID number, so only the state is logged
                    LogUtil.d("autoRegister:" + state);
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // getJSONObject throws when data is missing; the JSONException is
                            // caught and printed, so nothing is stored and the screen stays open.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String truename = data.optString("truename");
                            String idno = data.optString("idno");
                            String msg = data.optString("msg");
                            Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                            toast.setText(msg);
                            toast.show();

                            // The server's values, not the typed ones, are stored on UserInfo and
                            // written back through setUserInfo.
                            mUserInfo.setIdNo(idno);
                            mUserInfo.setTrueName(truename);
                            SDK.getInstance().setUserInfo(mUserInfo);

                            // bindPhone runs 200 ms after this call, while finish() below closes
                            // the screen at once; onDestroy then posts the close event if it is
                            // still pending.
                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SDKHolder.getInstance().bindPhone();
                                }
                            }, 200);

                            finish();
                        } else {
                            // Any other non-empty state shows the server message, if there is one,
                            // and keeps the form open for another try; an empty state does
                            // nothing.
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
                                Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                toast.setText(message);
                                toast.show();
                            }
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onFailure" + t.toString());
            }
        });
    }

    private void changBTLoginBg() {
        String realName = mETRealName.getText().toString().trim();
        String idNo = mETIdCardNumber.getText().toString().trim();
        if (StringUtils.isEmpty(realName) || StringUtils.isEmpty(idNo)) {
            // The first drawable marks the incomplete state and the second marks both fields
            // filled. The button stays clickable either way, and authenticateIdCard repeats the
            // empty check.
            mBTSubmit.setBackground(mContext.getDrawable(ResourcesUtil.getDrawableId(mContext, "bg_bt_d1f2f1_r25")));
        } else {
            mBTSubmit.setBackground(mContext.getDrawable(ResourcesUtil.getDrawableId(mContext, "bg_bt_00bac0_r25")));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so it never closes this screen; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.w("AuthenticationActivity -> onKeyDown:KEYCODE_BACK", "禁止返回");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
