/*
 * Shows a centred modal that takes a phone number and a verification code and binds them to the
 * signed-in user through HttpClientUtils. showDialog inflates the layout, builds the Dialog and
 * wires the controls. The send control goes through sendCode, which calls startCountdown when the
 * server returns state "1". The confirm control posts bindPhone and, on success, copies the
 * returned account fields into the UserInfo held by SDK. The Dialog, the CountDownTimer, the
 * context and the callback are instance fields shared by these methods, and showDialog has to run
 * first because sendCode's server-message toast uses the stored context.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gz.lib.utils.StringUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.ui.listener.TextWatcherImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.MenuUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Dialog that binds a phone number to the current user. "Send" asks the server for a code and
 * starts a countdown. "Confirm" binds the number and refreshes the stored UserInfo. The skip link
 * and the back key report onFail.
 */
public class BindPhoneDialog {

    /**
     * Gets onSuccess after a successful bind, and onFail with an empty JSONObject when the user
     * skips or backs out; network errors do not reach it.
     */
    private SdkCallback mSdkCallback;
    private View mDialogView;
    /**
     * Set by showDialog and nulled by close, so null here means the dialog is no longer showing
     * through this instance.
     */
    private Dialog dialog;
    private Context mContext;
    /**
     * Countdown length in seconds. startCountdown turns it into 60 * 1000 = 60000 ms with a 1000 ms tick.
     */
    private Integer countdown = 60;

    /**
     * Kept so that startCountdown and close can cancel a running countdown; it is not nulled after
     * cancel.
     */
    private CountDownTimer countDownTimer;

    /**
     * Each call overwrites the stored callback, context, view and dialog, so close only reaches
     * the dialog from the latest call. It creates and shows a Dialog, so it runs on the main
     * thread.
     */
    public void showDialog(Context context,SdkCallback callback) {
        mSdkCallback = callback;
        mContext = context;
        // Layout and style ids are resolved from these names through ResourcesUtil with the given
        // context, while the view ids below are resolved against the application instead.
        mDialogView = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(mContext, "zr_layout_dialog_bind_phone"), null);
        dialog = new Dialog(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        // Only outside touches are blocked here. The back key still closes the dialog, and that
        // is reported as skipping.
        dialog.setCanceledOnTouchOutside(false);
        // Order matters: close stops the timer and nulls the dialog before the caller hears
        // onFail, so the callback never sees a countdown still ticking.
        dialog.setOnCancelListener(d -> {
            close();
            mSdkCallback.onFail(new JSONObject());
        });
        dialog.setContentView(mDialogView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // MenuUtil gets the same attributes object before setAttributes, so anything it changes
        // there is applied together with the centred wrap-content size.
        MenuUtil.hideBottomUIMenu(mContext, window, attributes);
        window.setAttributes(attributes);
        dialog.create();
        dialog.show();

        TextView tv_bind_phone_title = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_bind_phone_title"));
        tv_bind_phone_title.setText("绑定手机");
        ImageButton mIBClearPhone = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_clear_phone"));
        EditText zr_et_bind_phone = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "zr_et_bind_phone"));
        EditText zr_et_bind_code = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "zr_et_bind_code"));
        TextView zr_tv_bind_send_code = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "zr_tv_bind_send_code"));
        TextView zr_tv_bind_phone_jump = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "zr_tv_bind_phone_jump"));


        mIBClearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zr_et_bind_phone.setText("");
            }
        });

        // Keeps the clear button visible only while the phone field has text; clearing it through
        // the button fires this watcher and hides the button again.
        zr_et_bind_phone.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isEmpty(s)) {
                    mIBClearPhone.setVisibility(View.GONE);
                } else {
                    mIBClearPhone.setVisibility(View.VISIBLE);
                }
            }
        });

        zr_tv_bind_phone_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                mSdkCallback.onFail(new JSONObject());
            }
        });

        // sendCode reads the phone field at click time, so editing the number afterwards does not
        // change which number the code was sent to.
        zr_tv_bind_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode(zr_et_bind_phone, zr_tv_bind_send_code);

            }
        });

        TextView zr_tv_bind_phone_confirm = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "zr_tv_bind_phone_confirm"));

        zr_tv_bind_phone_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (empty phone, then length, then empty code) and only the
                // first failure is toasted. The only format rule is exactly 11 characters after
                // trimming, so "12345678901" passes and "1234567890" fails.
                String phone = zr_et_bind_phone.getText().toString().trim();
                String code = zr_et_bind_code.getText().toString().trim();
                // One toast with null text is built up front and given the text of whichever check
                // fails; it uses the activity held by SDK, not mContext.
                Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);

                if (TextUtils.isEmpty(phone)) {
                    toast.setText("手机号码不能为空");
                    toast.show();
                    return;
                } else if (phone.length() != 11) {
                    toast.setText("请输入正确手机号码");
                    toast.show();
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    toast.setText("验证码不能为空");
                    toast.show();
                    return;
                }

                // The reply mutates this userInfo reference and hands it back to setUserInfo, so
                // the user fetched at click time is the one that gets updated.
                UserInfo userInfo = SDK.getInstance().getUserInfo();
                String user_id = userInfo.getUserId();
                HttpClientUtils.getInstance().bindPhone(phone, user_id, code, new HttpClientUtils.HttpClientCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // An empty body returns with no toast and no callback, leaving the dialog
                        // open.
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        try {
                            String source = body.string();
                            JSONObject json = new JSONObject(source);
                            // A missing state gives an empty string from optString, and then
                            // nothing is shown or reported.
                            String state = json.optString("state");
                            LogUtil.d("autoRegister:" + json.toString());
                            if (!TextUtils.isEmpty(state)) {
                                if (state.equals("1")) {
//                        按状态判断，请求成功
                                    JSONObject data = json.getJSONObject("data");
                                    // These are read with optString, so a key missing from data
                                    // becomes an empty string and overwrites the stored value
                                    // below; only user_type has a fallback.
                                    String reg_user_id = data.optString("user_id");
                                    String username = data.optString("username");
                                    String nick_name = data.optString("nick_name");
                                    String token = data.optString("token");
                                    String sdk_token = data.optString("sdk_token");
                                    int user_type = data.optInt("user_type", userInfo.getUserType());
                                    String bind_phone = data.optString("bind_phone");
                                    String user_phone = data.optString("phone");
                                    String platcoin = data.optString("platcoin");
                                    String is_yearcard = data.optString("is_yearcard");

                                    // The user id is replaced with the one in the reply, so a
                                    // reply without user_id leaves the stored user with an empty
                                    // id.
                                    userInfo.setUserId(reg_user_id);
                                    userInfo.setPhone(user_phone);
                                    userInfo.setBindPhone(bind_phone);
                                    userInfo.setNickName(nick_name);
                                    userInfo.setUserName(username);
                                    userInfo.setToken(token);
                                    userInfo.setSdkToken(sdk_token);
                                    // A missing or non-integer user_type keeps the current type.
                                    userInfo.setUserType(user_type);
                                    userInfo.setPlatcoin(platcoin);
                                    // The stored user is updated before close and onSuccess, so
                                    // the callback can already read the new phone and tokens from
                                    // SDK.
                                    SDK.getInstance().setUserInfo(userInfo);
                                    close();
                                    mSdkCallback.onSuccess();
                                } else {
                                    //                        按状态判断，请求失败
                                    String message = json.optString("message");
                                    // A failed state with no message shows nothing; the dialog
                                    // stays open and confirm can be tapped again.
                                    if (!TextUtils.isEmpty(message) && message != null) {
                                        Toast toast1 = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                        toast1.setText(message);
                                        toast1.show();
                                    }
                                }
                            }

                        } catch (IOException | JSONException e) {
                            // Read and parse errors get the network failure's toast. The dialog stays open.
                            e.printStackTrace();
                            onFailure(call, e);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures get a toast. The dialog stays open, so confirm can be
                        // tapped again.
                        LogUtil.d("onFailure" + t.toString());
                        Toast.makeText(SDK.getInstance().getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Applies the same empty and 11-character checks as confirm, then requests a code with an
     * empty second argument and "bind" as the third. The code field is not read here.
     */
    public void sendCode(EditText zr_bind_phone_number, final TextView zr_tv_bind_send_code) {
        String phone = zr_bind_phone_number.getText().toString().trim();
        // This toast is built on the application context, unlike the activity-based toasts in the
        // confirm handler.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

        if (TextUtils.isEmpty(phone)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        } else if (phone.length() != 11) {
            toast.setText("请输入正确手机号码");
            toast.show();
            return;
        }

        // The send button is not disabled while this request is in flight. Only the countdown in
        // startCountdown disables it.
        HttpClientUtils.getInstance().sendCode(phone, "", "bind", new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // An empty body, a missing state or a parse error all end without a toast, and the
                // button keeps its label and stays clickable.
                if (body == null) {
                    return;
                }
                try {
                    String source = body.string();
                    JSONObject json = new JSONObject(source);
                    String state = json.optString("state");
                    LogUtil.d("sendCode:" + json.toString());
                    if (!TextUtils.isEmpty(state)) {
                        // Only state "1" starts the countdown; any other state leaves the button
                        // clickable so the user can ask again.
                        if (state.equals("1")) {
//                        按状态判断，请求成功
                            startCountdown(zr_tv_bind_send_code);
                        } else {
                            //                        按状态判断，请求失败
                            String message = json.optString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
                                LogUtil.d(message);
                                // Server messages here use the stored dialog context and the long
                                // toast duration.
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    public void startCountdown(final TextView zr_tv_bind_send_code) {
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        toast.setText("发送成功");
        toast.show();
        // The first tick fires right after start(). With 59999 ms left, the integer division shows
        // "59秒". A countdown still running from an earlier send is stopped first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Clickability is set on every tick, which locks the button from the first tick
                // until onFinish. The label is whole seconds left by integer division, so 30500 ms
                // left shows "30秒".
                zr_tv_bind_send_code.setClickable(false);
                zr_tv_bind_send_code.setText((millisUntilFinished / 1000) + "秒");
            }

            public void onFinish() {
                // Restores the label and clickability; because close cancels the timer, this does
                // not run after the dialog has been closed.
                zr_tv_bind_send_code.setClickable(true);
                zr_tv_bind_send_code.setText("发送");
            }
        }.start();
    }



    /**
     * Stops the countdown and nulls the dialog field, so a second call is a no-op.
     */
    public void close() {
        // Cancelling before dismiss stops later ticks from writing to the button of a dismissed
        // dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
