/*
 * Registers or logs in a user with a phone number and an SMS verification code. onCreateView
 * inflates a layout found by name, binds the widgets, then wires the listeners and the agreement
 * text. onClick sends each click to one of three places: a fragment-switch message on the
 * EventBus, sendCode, or phoneRegisterOrLogin. Both network paths parse a JSON body in which a
 * "state" of "1" means success. A sent code starts a 60-second countdown that disables the send
 * link. A successful register either forwards the response data to a password-setting screen or
 * saves the login data and turns on auto-login.
 */
package com.sdk.leoapplication.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gz.lib.utils.GsonUtils;
import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.StringUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.ui.listener.TextWatcherImpl;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is its own click listener for five views; onClick tells them apart by comparing ids
 * that are looked up by resource name.
 */
public class PhoneXinFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mLLAccountLogin; //账号登录
    private LinearLayout mLLRegisterAccount; //注册账号
    private EditText mETPhone; //注册电话
    private EditText mETCode; //验证码
    private TextView mTVSendCode; //发送验证码
    private ImageView mIVClear; //清空Phone
    private CheckBox mCBAgreement; //是否同意协议
    private TextView mTVAgreement; //协议
    private Button mBTRegisterOrLogin; //注册或登录

    /**
     * Holds the timer from the latest successful code request; startCountdown replaces it with a
     * new instance each time rather than reusing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * 定义倒计时时间
     */
    private Integer countdown = 60;

    /**
     * Sets no arguments Bundle, so each instance starts with no preset phone or code.
     */
    public static PhoneXinFragment newInstance() {
        PhoneXinFragment fragment = new PhoneXinFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This runs after the framework has restored saved widget state, so clearing the fields here
     * overrides any restored text. The setText calls also fire the watchers, which hide the clear
     * icon and reset the button background.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        //实现连续注册、输入框内容置空
        mETPhone.setText("");
        mETCode.setText("");

        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id are resolved by name at runtime through ResourcesUtil, so
        // these names must match the packaged resources exactly.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(),"zr_layout_register_phone"), container, false);
        mLLAccountLogin = view.findViewById(ResourcesUtil.getViewId(getContext(),"ll_account_login"));
        mLLRegisterAccount = view.findViewById(ResourcesUtil.getViewId(getContext(),"ll_register_account"));
        mETPhone = view.findViewById(ResourcesUtil.getViewId(getContext(),"et_register_phone"));
        mETCode = view.findViewById(ResourcesUtil.getViewId(getContext(),"et_register_code"));
        mTVSendCode = view.findViewById(ResourcesUtil.getViewId(getContext(),"tv_send_code"));
        mIVClear = view.findViewById(ResourcesUtil.getViewId(getContext(),"iv_clear"));
        mCBAgreement = view.findViewById(ResourcesUtil.getViewId(getContext(),"cb_agreement"));
        mTVAgreement = view.findViewById(ResourcesUtil.getViewId(getContext(),"tv_agreement"));
        mBTRegisterOrLogin = view.findViewById(ResourcesUtil.getViewId(getContext(),"bt_register"));

        // Both init methods use the fields bound above, so they must run after the findViewById
        // calls.
        initView();
        initAgreement();
        return view;
    }

    private void initView() {
        mLLAccountLogin.setOnClickListener(this);
        mLLRegisterAccount.setOnClickListener(this);
        mTVSendCode.setOnClickListener(this);
        mIVClear.setOnClickListener(this);
        mBTRegisterOrLogin.setOnClickListener(this);

        // This listener only logs; phoneRegisterOrLogin reads the checkbox state directly when the
        // button is pressed.
        mCBAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.w("isCheck:" + isChecked, mCBAgreement.isChecked());
            }
        });

        mETPhone.addTextChangedListener(new TextWatcherImpl(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The clear icon is shown whenever the phone field holds any text and hidden once
                // it is emptied, including when the clear icon itself empties it.
                if (StringUtils.isEmpty(s)) {
                    mIVClear.setVisibility(View.GONE);
                } else {
                    mIVClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Both field watchers call the same method because the button background depends
                // on both values together.
                changBTLoginBg();
            }
        });

        mETCode.addTextChangedListener(new TextWatcherImpl(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changBTLoginBg();
            }
        });
    }

    private void initAgreement() {
        //注册协议
        mTVAgreement.setMovementMethod(LinkMovementMethod.getInstance());  //这句不能漏，否则点击事件不成功
        mTVAgreement.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        // The text is built in order: the prefix, a first clickable title, a separator, then a
        // second title. StringUtils.changeText attaches the colour and a click handler to each
        // title, and the movement method set above lets those handlers receive taps.
        mTVAgreement.append("我已阅读并同意");

        StringUtils.changeText(mTVAgreement, "《用户协议》", Color.parseColor("#00BAC0"), new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                LogUtil.w("准备打开隐私协议");
                // The fragment does not open the document itself; it only posts a
                // SwitchFragmentMessage keyed "user" for an EventBus subscriber to act on.
                EventBus.getDefault().post(new SwitchFragmentMessage("user"));
            }
        });
        mTVAgreement.append("、");
        StringUtils.changeText(mTVAgreement, "《隐私政策》", Color.parseColor("#00BAC0"), new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                LogUtil.w("准备打开隐私政策");
                EventBus.getDefault().post(new SwitchFragmentMessage("privacy"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against an id looked up by name on every click; a view matching
        // none of these ids does nothing.
        if (v.getId() == ResourcesUtil.getViewId(getContext(),"ll_account_login")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("login"));

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(),"ll_register_account")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("register"));

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(),"iv_clear")) {
            mETPhone.setText("");

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(),"tv_send_code")) {
            sendCode();

        } else if (v.getId() == ResourcesUtil.getViewId(getContext(),"bt_register")) {
            // Only the submit button is guarded against fast repeat taps; the send-code link is
            // guarded instead by the countdown making it unclickable.
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            phoneRegisterOrLogin();
        }
    }

    /**
     * 发送验证码
     */
    public void sendCode() {
        String phone = mETPhone.getText().toString().trim();
        // One Toast is created with no text and reused for every validation message, so only its
        // text changes per failure.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        if (TextUtils.isEmpty(phone)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        // Only the length is checked: a trimmed value of exactly 11 characters such as
        // "12345678901" passes, while 10 or 12 characters are rejected. Digits are not checked
        // here.
        if (phone.length() != 11) {
            toast.setText("请输入正确手机号码");
            toast.show();
            return;
        }
        // A null body, an empty state or a parse error ends the callback silently, with no toast
        // shown.
        HttpClientUtils.getInstance().sendCode(phone, "", "general", new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) return;
                try {
                    // string() consumes the body. An IOException from reading it and a
                    // JSONException from text that is not JSON are both caught below and only
                    // printed.
                    String string = responseBody.string();
                    JSONObject jsonObject = new JSONObject(string);
                    String state = jsonObject.optString("state");
                    LogUtil.d("sendCode:" + jsonObject.toString());
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // Only state "1" starts the countdown; any other non-empty state shows
                            // the server's message as a long toast.
                            startCountdown();
                        } else {
                            String msg = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(msg) && msg != null) {
                                LogUtil.d(msg);
                                Toast.makeText(SDK.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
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

    public void startCountdown() {
        // The success toast is shown here, so it appears only after the server has confirmed the
        // send.
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        toast.setText("发送成功");
        toast.show();

        // countdown is in seconds, so 60 gives 60000 ms with a tick every 1000 ms. The first tick
        // comes right after start with just under 60000 ms left, which integer division shows as
        // "59s".
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            /**
             * 计时过程显示
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // The link is disabled on every tick, so it stays unclickable for the whole run;
                // onFinish re-enables it and resets its label.
                mTVSendCode.setClickable(false);
                mTVSendCode.setText(millisUntilFinished / 1000 + "s" + "重新获取");
            }

            /**
             * 计时完毕时触发
             */
            @Override
            public void onFinish() {
                mTVSendCode.setClickable(true);
                mTVSendCode.setText("发送");
            }
        };
        countDownTimer.start();
    }

    private void phoneRegisterOrLogin() {
        String phone = mETPhone.getText().toString().trim();
        String code = mETCode.getText().toString().trim();
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);
        // The checks run in a fixed order: agreement, empty phone, phone length, empty code. The
        // first failure shows its message and returns, so the request is sent only when all four
        // pass.
        if (!mCBAgreement.isChecked()) {
            toast.setText("未同意服务协议");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            toast.setText("手机号码不能为空");
            toast.show();
            return;
        }
        if (phone.length() != 11) {
            toast.setText("请输入正确的手机号码");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast.setText("验证码不能为空");
            toast.show();
            return;
        }
        HttpClientUtils.getInstance().registerByPhone(phone, code, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) return;
                try {
                    String string = responseBody.string();
                    JSONObject jsonObject = new JSONObject(string);
                    String state = jsonObject.optString("state");
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            SpUtil spUtil = SpUtil.init(SDK.getInstance().getApplication());
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            // This stays empty unless the data object holds plaintext_password, so
                            // a response without data takes the else branch below.
                            String plaintext_password = "";
                            //注册生成密码，不为空时提示用户设置密码
                            if (jsonObjectData != null && jsonObjectData.has("plaintext_password")){
                                plaintext_password = jsonObjectData.optString("plaintext_password");
                            }

                            LogUtils.w("phoneRegisterOrLogin plaintextPassword", !StringUtils.isEmpty(plaintext_password));
                            // A non-empty generated password sends the user to set a password: the
                            // user id goes to statistics, and the data object is serialized with
                            // Gson into the message. Otherwise the full response is saved as a
                            // NORMAL login and auto-login is enabled.
                            if (!StringUtils.isEmpty(plaintext_password)) {
                                // jsonObjectData cannot be null here, because a non-empty password
                                // was read from it.
                                String userId = jsonObjectData.optString("user_id");
                                //设置统计的注册账号id
                                StatisticsImpl.getInstance().setRegisterAccountID(userId);
                                EventBus.getDefault().post(new SwitchFragmentMessage("settingPassword", GsonUtils.toJson(jsonObjectData)));
                            } else {
                                LoginDataUtil.saveDataJsonObject(jsonObject, spUtil, "NORMAL", "");
                                SDK.getInstance().setAutoLogin(true);
                            }
                        } else {
                            // Failure messages reuse the short validation toast rather than the
                            // long toast used in sendCode.
                            String msg = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(msg) && msg != null) {
                                toast.setText(msg);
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
                // Network failures are only logged; the user sees no message, and the submit
                // button can be pressed again.
                LogUtil.d("onResponse,onFailure" + t.toString());
            }
        });
    }

    /**
     * 根据输入框的内容改变登录按钮背景色
     */
    private void changBTLoginBg() {
        // Both values are trimmed first, so a field holding only spaces counts as empty.
        String phone = mETPhone.getText().toString().trim();
        String code = mETCode.getText().toString().trim();
        // The first drawable is used only when both fields have text; for example, phone "123"
        // with an empty code gives the second drawable.
        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(code)) {
            mBTRegisterOrLogin.setBackground(getContext().getDrawable(ResourcesUtil.getDrawableId(getContext(), "bg_bt_00bac0_r25")));
        } else {
            mBTRegisterOrLogin.setBackground(getContext().getDrawable(ResourcesUtil.getDrawableId(getContext(), "bg_bt_d1f2f1_r25")));
        }
    }

}
