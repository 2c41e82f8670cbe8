/*
 * Drives a password-reset screen where the user enters a phone number, an SMS code and a new
 * password. sendCode checks the phone and requests an "editpwd" code through HttpClientUtils; a
 * reply with state "1" starts a 60-second countdown on the send label. submitResetPwd checks all
 * three inputs and calls modifyPsw. On success it saves the username and user_id, blanks the saved
 * password in SpUtil and DbHelper, and posts SwitchFragmentMessage("login") on the default
 * EventBus. Text watchers on the inputs toggle the clear buttons and the confirm button's
 * background.
 */
package com.sdk.leoapplication.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gz.lib.utils.StringUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.ui.listener.TextWatcherImpl;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.sql.DbHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPwdFragment extends Fragment implements View.OnClickListener {
    private TextView mTVTitle, mTVSendCode;
    private ImageButton mIBBack, mIBClearPhone, mIBClearPassword;
    private EditText mETPhone, mETCode, mETNewPassword;
    private Button mBTConfirm;
    /**
     * Countdown length in seconds; startCountdown multiplies it by 1000, so 60 becomes a 60000 ms
     * timer.
     */
    private Integer countdown = 60;
    /**
     * Holds the timer started by startCountdown; each successful send replaces the reference with
     * a newly started timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Assigned in onCreateView and read later inside the modifyPsw callback to store the login
     * details.
     */
    private SpUtil sp;

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onCreateView has bound the inputs, and empties all three fields, so a
        // recreated view starts with a blank form.
        mETPhone.setText("");
        mETCode.setText("");
        mETNewPassword.setText("");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by resource name through ResourcesUtil, so
        // these strings must match the names in the layout.
        View rootView = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "zr_layout_login_forget_pwd"), container, false);
        mTVTitle = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "tv_forget_password_title"));
        mIBBack = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "ib_back"));
        mETPhone = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "zr_et_forget_phone"));
        mETCode = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "zr_et_forget_code"));
        mTVSendCode = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "zr_tv_forget_send_code"));
        mETNewPassword = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "zr_ed_forget_phone_pwd"));
        mBTConfirm = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "zr_tv_forget_phone_confirm"));
        mIBClearPhone = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "iv_clear_phone"));
        mIBClearPassword = rootView.findViewById(ResourcesUtil.getViewId(getContext(), "iv_clear_password"));
        mTVTitle.setText("忘记密码");
        sp = SpUtil.init(getContext());
        // initView attaches listeners to the fields found above, so it must come after every
        // findViewById call.
        initView();
        return rootView;
    }

    private void initView() {
        mIBBack.setOnClickListener(this);
        mTVSendCode.setOnClickListener(this);
        mETNewPassword.setOnClickListener(this);
        mBTConfirm.setOnClickListener(this);
        mIBClearPhone.setOnClickListener(this);
        mIBClearPassword.setOnClickListener(this);
        // The phone watcher shows the clear button only while text is present. After each edit it
        // recomputes the confirm button background from all three fields.
        mETPhone.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isEmpty(s)) {
                    mIBClearPhone.setVisibility(View.GONE);
                } else {
                    mIBClearPhone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changBTLoginBg();
            }
        });
        // The code field has no clear button, so its watcher only refreshes the confirm button
        // background.
        mETCode.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changBTLoginBg();
            }
        });
        mETNewPassword.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isEmpty(s)) {
                    mIBClearPassword.setVisibility(View.GONE);
                } else {
                    mIBClearPassword.setVisibility(View.VISIBLE);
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
    public void onClick(View v) {
        // Each click resolves the ids by name again and compares them in turn; the first matching
        // branch handles the click.
        if (v.getId() == ResourcesUtil.getViewId(getContext(), "ib_back")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "zr_tv_forget_send_code")) {
            sendCode();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "zr_tv_forget_phone_confirm")) {
            // When JJUtils.isFastDoubleClick reports a rapid repeat tap, the tap is dropped before
            // any validation or request.
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            submitResetPwd();
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "iv_clear_phone")) {
            mETPhone.setText("");
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "iv_clear_password")) {
            mETNewPassword.setText("");
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode() {
        String phone = mETPhone.getText().toString().trim();

        // One toast is created with no text and reused; each failed check sets its message, shows
        // it and returns.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(phone)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        // Only the trimmed length is checked: "1380013800" (10 characters) is rejected, but any
        // 11-character string passes.
        if (phone.length() != 11) {
            toast.setText("请输入正确手机号码");
            toast.show();
            return;
        }
        // Sends the phone, an empty second argument and the "editpwd" type; the result arrives in
        // the callback below.
        HttpClientUtils.getInstance().sendCode(phone, "", "editpwd", new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // A missing body ends the callback with no message and no countdown.
                if (body == null) {
                    return;
                }
                try {
                    String string = body.string();
                    JSONObject json = new JSONObject(string);
                    String state = json.optString("state");
                    LogUtil.d("sendCode:" + json.toString());
                    // optString returns "" when "state" is absent, so equals never sees null; only
                    // "1" starts the countdown.
                    if (state.equals("1")) {
                        startCountdown();
                    }
                    // A non-empty state other than "1" shows the server's message as a long toast.
                    // An empty state shows nothing.
                    if (!TextUtils.isEmpty(state) && !state.equals("1")) {
                        String message = json.optString("message");
                        if (!TextUtils.isEmpty(message) && message != null) {
                            LogUtil.d(message);
                            Toast.makeText(SDK.getInstance().getApplication(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (IOException | JSONException e) {
                    // Read or parse errors are only printed; the user gets no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged, so the send label stays clickable and
                // unchanged.
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * 倒计时60s等待获取验证码
     */
    public void startCountdown() {
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        toast.setText("发送成功");
        toast.show();

        // Ticks every 1000 ms across countdown*1000 ms; onTick keeps the label unclickable for the
        // whole run.
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //counting down
                mTVSendCode.setClickable(false);
                // Integer division gives whole seconds, e.g. 59800 ms remaining shows "59秒".
                mTVSendCode.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                //done
                mTVSendCode.setClickable(true);
                // Re-enables the label and restores its text so the user can request another code.
                mTVSendCode.setText("发送");
            }
        }.start();
    }

    /**
     * 提交重设密码
     */
    public void submitResetPwd() {
        String username = mETPhone.getText().toString().trim();
        String code = mETCode.getText().toString().trim();
        String password = mETNewPassword.getText().toString().trim();

        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(username)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        // Applies the same 11-character rule as sendCode.
        if (username.length() != 11) {
            toast.setText("请输入正确的手机号码");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast.setText("验证码不能为空");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast.setText("密码不能为空");
            toast.show();
            return;
        }
        // Accepts lengths 6 to 20 inclusive; both 5 and 21 characters get the same "too short"
        // message.
        if (password.length() < 6 || password.length() > 20) {
            toast.setText("密码过短，用户名为6-20个字母或数字");
            toast.show();
            return;
        }
        // Sends the phone as the username together with the code and new password; the outcome is
        // handled asynchronously below.
        HttpClientUtils.getInstance().modifyPsw(username, code, password, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    String string = body.string();
                    JSONObject json = new JSONObject(string);
                    String state = json.optString("state");
                    LogUtil.d("submit:" + json.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // The new account id is read from the reply's "data" object and stored
                            // below.
                            String user_id = json.optJSONObject("data").optString("user_id");
                            // Saves the phone as the username and blanks the stored password, so
                            // the login screen has no old password to fill in.
                            sp.putString("username", username);
                            sp.putString("user_id", user_id);
                            sp.putString("password", "");
                            // Reuses the validation toast captured from the enclosing method to
                            // report success.
                            toast.setText("修改成功,请登入");
                            toast.show();
                            // Blanks the password for this user_id in the local database as well.
                            DbHelper.getInstance().resetPassword(user_id, "");
                            // Posting "login" asks the receiver of SwitchFragmentMessage to go
                            // back to the login screen, as the back button does.
                            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
                        } else {
                            // On a non-"1" state, the server message is shown only if it is
                            // non-empty; otherwise the failure is silent.
                            String message = json.optString("message");
                            if (!TextUtils.isEmpty(message) && message != null) {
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
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * 改变登入按钮颜色
     */
    private void changBTLoginBg() {
        // Only the background changes here. The button stays clickable, and submitResetPwd still
        // runs its own checks.
        String phone = mETPhone.getText().toString().trim();
        String code = mETCode.getText().toString().trim();
        String pwd = mETNewPassword.getText().toString().trim();

        // The confirm button gets the "bg_bt_00bac0_r25" drawable only when all three trimmed
        // fields are non-empty. Any empty field selects "bg_bt_d1f2f1_r25".
        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(code) && !StringUtils.isEmpty(pwd)) {
            mBTConfirm.setBackground(getContext().getDrawable(ResourcesUtil.getDrawableId(getContext(), "bg_bt_00bac0_r25")));
        } else {
            mBTConfirm.setBackground(getContext().getDrawable(ResourcesUtil.getDrawableId(getContext(), "bg_bt_d1f2f1_r25")));
        }
    }

}
