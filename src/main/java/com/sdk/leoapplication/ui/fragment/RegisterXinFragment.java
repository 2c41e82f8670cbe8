/*
 * Builds the account-registration screen and registers the account the user submits. onCreateView
 * inflates a layout found by name through ResourcesUtil, binds the widgets, wires their listeners
 * and then asks the server for a random account so the fields arrive pre-filled. Text watchers
 * keep the clear buttons and the register button's background in step with the fields. The login
 * rows and agreement links only post SwitchFragmentMessage events over EventBus. Register runs
 * local checks, then calls HttpClientUtils.accountRegister, and on state "1" saves through SpUtil
 * and LoginDataUtil and sets auto-login. Widget fields are set in onCreateView, so the helpers and
 * callbacks depend on it having run.
 */
package com.sdk.leoapplication.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.StringUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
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
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterXinFragment extends Fragment implements View.OnClickListener {


    /**
     * Tapping these rows posts the "login" or "phone" switch message; nothing else reads them.
     */
    private LinearLayout mLLLoginAccount;
    private LinearLayout mLLPhoneAccount;
    private ImageButton mIBClearAccount;
    private EditText mETRegisterAccount;
    private ImageButton mIBClearPassword;
    private EditText mETRegisterPassword;
    private CheckBox mCBAgreement;
    private TextView mTVAgreement;
    private Button mBTRegister;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public RegisterXinFragment() {

    }

    /**
     * 返回一个实例
     */
    public static RegisterXinFragment newInstance() {
        // No arguments bundle is attached, because this screen takes all its input from its views
        // and the server.
        return new RegisterXinFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout and view IDs are resolved by name at runtime, so these strings must match
        // resource names in the packaged app.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "zr_layout_register_account"), container, false);

        mLLLoginAccount = (LinearLayout) view.findViewById(ResourcesUtil.getViewId(getContext(), "ll_account_login"));
        mLLPhoneAccount = (LinearLayout) view.findViewById(ResourcesUtil.getViewId(getContext(), "ll_phone_login"));

        mETRegisterAccount = (EditText) view.findViewById(ResourcesUtil.getViewId(getContext(), "et_register_account"));
        mETRegisterPassword = (EditText) view.findViewById(ResourcesUtil.getViewId(getContext(), "et_register_password"));

        mCBAgreement = (CheckBox) view.findViewById(ResourcesUtil.getViewId(getContext(), "cb_agreement"));
        mTVAgreement = (TextView) view.findViewById(ResourcesUtil.getViewId(getContext(), "tv_agreement"));


        mBTRegister = (Button) view.findViewById(ResourcesUtil.getViewId(getContext(), "bt_register"));

        mIBClearAccount = (ImageButton) view.findViewById(ResourcesUtil.getViewId(getContext(), "iv_clear_account"));
        mIBClearPassword = (ImageButton) view.findViewById(ResourcesUtil.getViewId(getContext(), "iv_clear_password"));

        // The listeners are attached before autoRegister is called. When its response fills the
        // fields, the watchers therefore fire, show the clear buttons and switch the register
        // button to its active background.
        initView();
        initAgreement();
        autoRegister();


        return view;
    }

    private void initView() {
        mIBClearAccount.setOnClickListener(this);
        mIBClearPassword.setOnClickListener(this);

        mLLLoginAccount.setOnClickListener(this);
        mLLPhoneAccount.setOnClickListener(this);


        mBTRegister.setOnClickListener(this);

        // This listener only logs. accountRegister reads mCBAgreement.isChecked() itself at submit
        // time.
        mCBAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.w("isCheck:" + isChecked);
            }
        });


    }

    /**
     * Builds the agreement sentence through successive appends, so the call order sets the word
     * order. LinkMovementMethod is needed for taps on the clickable phrases to be delivered, and
     * the transparent highlight stops the tap from flashing a colour.
     */
    private void initAgreement() {

        mTVAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTVAgreement.setHighlightColor(Color.TRANSPARENT);

        mTVAgreement.append("我已阅读并同意");
        // The phrase posts a SwitchFragmentMessage with key "user". Which screen appears depends
        // on the EventBus subscriber that handles that key.
        StringUtils.changeText(mTVAgreement, "《用户协议》", Color.parseColor("#00BAC0"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w("准备打开隐私协议");
                EventBus.getDefault().post(new SwitchFragmentMessage("user"));

            }
        });
        mTVAgreement.append("、");
        StringUtils.changeText(mTVAgreement, "《隐私政策》", Color.parseColor("#00BAC0"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w("准备打开隐私政策");
                EventBus.getDefault().post(new SwitchFragmentMessage("privacy"));

            }
        });


        // onTextChanged tests the untrimmed text, while changBTLoginBg trims it. Example: a
        // password of three spaces shows the clear button, but the register button keeps the
        // inactive bg_bt_d1f2f1_r25 background.
        mETRegisterAccount.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isEmpty(s)) {
                    mIBClearAccount.setVisibility(View.GONE);
                } else {
                    mIBClearAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changBTLoginBg();
            }
        });
        mETRegisterPassword.addTextChangedListener(new TextWatcherImpl() {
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



    /**
     * Each branch resolves its ID by name and compares it with the clicked view. Only the register
     * branch passes through the double-click guard.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getViewId(getContext(), "bt_register")) {
            // Returns early when JJUtils.isFastDoubleClick() reports true, so repeated taps cannot
            // send several registration requests.
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            accountRegister();
        } else if (view.getId() == ResourcesUtil.getViewId(getContext(), "ll_account_login")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("login"));

        } else if (view.getId() == ResourcesUtil.getViewId(getContext(), "ll_phone_login")) {
            EventBus.getDefault().post(new SwitchFragmentMessage("phone"));

        } else if (view.getId() == ResourcesUtil.getViewId(getContext(), "iv_clear_account")) {
            // Clearing the text fires the watcher, which hides this clear button and resets the
            // register background.
            mETRegisterAccount.setText("");
        } else if (view.getId() == ResourcesUtil.getViewId(getContext(), "iv_clear_password")) {
            mETRegisterPassword.setText("");
        }
    }


    /**
     * 自动注册
     */
    private void autoRegister() {
        SdkManager sdkManager = SdkManager.getInstance();
        // randomRegister sends SdkManager's public parameters. With Retrofit on Android, enqueue
        // delivers callbacks on the main thread, which is why onResponse can touch the EditTexts
        // directly.
        RetrofitClient.getInstance("https://api.sdk.example/").create(Apis.class).randomRegister(sdkManager.getPublicParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The toast is made with the application context and no text, and is only shown
                // once a message is set. It therefore does not depend on the fragment still being
                // attached.
                Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

                ResponseBody responseBody = response.body();
                // Retrofit returns a null body for non-2xx responses, so server errors end here
                // silently.
                if (responseBody == null) return;
                try {
                    // string() reads the whole body and closes it, so it can be consumed only
                    // once.
                    String result = responseBody.string();
                    JSONObject jsonObject = new JSONObject(result);

                    String state = jsonObject.optString("state");

                    LogUtil.d("autoRegister:" + state);




                    // Only state "1" fills the fields. Any other non-empty state shows the
                    // server's message, and a missing or empty state does nothing.
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // getJSONObject throws when "data" is missing; the exception is caught
                            // below, leaving the fields empty and showing no toast.
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            String account = dataObj.optString("username");
                            String password = dataObj.optString("password");


                            mETRegisterAccount.setText(account);
                            mETRegisterPassword.setText(password);
                            // The visible-password variation lets the user read the generated
                            // password, matching the toast that asks them to remember the
                            // credentials.
                            mETRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                            toast.setText("请牢记账号密码");
                            toast.show();

                        } else {
                            // getString throws JSONException when "message" is absent; the catch
                            // below then swallows it and no toast is shown.
                            String message = jsonObject.getString("message");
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


                // On failure the error is only logged, and the fields stay empty for manual entry.
                LogUtil.d("onFailure" + t.toString());
            }
        });
    }

    /**
     * 账号快速注册
     */
    private void accountRegister() {
        // Values are trimmed before validation, so surrounding spaces count neither toward length
        // nor toward the character checks.
        String userName = mETRegisterAccount.getText().toString().trim();
        String password = mETRegisterPassword.getText().toString().trim();
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

        // The checks run in a fixed order and stop at the first failure with a single toast.
        // Examples: "abcdef" fails the pure-letter check; "abc12" passes the character checks but
        // fails on length 5; "abc123" passes them all.
        if (!mCBAgreement.isChecked()) {
            toast.setText("未同意服务协议");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            toast.setText("用户名不能为空");
            toast.show();
            return;
        } else if (StringUtils.isDigit(userName) || StringUtils.isLetter(userName)) { //校验账号是否是纯数字或纯字母
            toast.setText("账号必须包含字母和数字");
            toast.show();
            return;
        } else if (!StringUtils.isLetterDigit(userName)) { //校验账号是否是数字或者字母
            toast.setText("账号只允许是字母和数字");
            toast.show();
            return;
        } else if (userName.length() < 6 || userName.length() > 12) {
            toast.setText("用户名过短或过长，请输入6到12位的用户名");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast.setText("密码不能为空");
            toast.show();
            return;
        } else if (password.length() < 6 || password.length() > 20) {
            toast.setText("密码过短，密码长度不能低于6位");
            toast.show();
            return;
        }
        // The network call is made only after every local check passes, using the trimmed values.
        HttpClientUtils.getInstance().accountRegister(userName, password, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody == null) return;
                try {
                    String result = responseBody.string();
                    JSONObject jsonObject = new JSONObject(result);

                    String state = jsonObject.optString("state");

                    LogUtil.d("submitRegister:" + jsonObject.toString());




                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            // The returned user_id is passed to StatisticsImpl as the registered
                            // account ID.
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            String user_id = dataObj.optString("user_id");
                            StatisticsImpl.getInstance().setRegisterAccountID(user_id);
                            // The "password" preference is written as empty. The plain password
                            // goes only to LoginDataUtil.saveDataJsonObject, together with the
                            // full response and the type "NORMAL".
                            SpUtil spUtil = SpUtil.init(SDK.getInstance().getApplication());
                            spUtil.putString("username", userName);
                            spUtil.putString("password", "");
                            toast.setText("注册成功");
                            toast.show();


                            //模拟登录成功状态
                            SDK.getInstance().setAutoLogin(true);
                            //保存用户信息
                            spUtil.putString("username", mETRegisterAccount.getText().toString().trim());
                            spUtil.putString("password", "");
                            LoginDataUtil.saveDataJsonObject(jsonObject, spUtil, "NORMAL", password);
                        } else {
                            String message = jsonObject.optString("message");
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
                // A transport failure is only logged, and no toast is shown.
                LogUtil.d("onFailure" + t.toString());
            }

        });

    }

    /**
     * 改变登录按钮的背景
     */
    private void changBTLoginBg() {
        String account = mETRegisterAccount.getText().toString().trim();
        String password = mETRegisterPassword.getText().toString().trim();
        if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
            mBTRegister.setBackground(mBTRegister.getContext().getDrawable(ResourcesUtil.getDrawableId(mBTRegister.getContext(), "bg_bt_00bac0_r25")));

        } else {
            mBTRegister.setBackground(mBTRegister.getContext().getDrawable(ResourcesUtil.getDrawableId(mBTRegister.getContext(), "bg_bt_d1f2f1_r25")));
        }
    }


}
