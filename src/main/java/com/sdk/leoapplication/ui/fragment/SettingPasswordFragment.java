/*
 * Shows the logged-in account and lets the user set a new password for it, using login data passed
 * in the "jsonData" argument. onCreate parses that argument and keeps its "nameValuePairs" object
 * in mLoginData, and onCreateView shows its username. Submit validates the new password and sends
 * it to HttpClientUtils.modifyPswByOld, together with the old password and the tokens from
 * mLoginData. On state "1" the response's data is replaced with mLoginData and saved with the new
 * password, and auto-login is set.
 */
package com.sdk.leoapplication.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.model.remote.util.HttpClientUtils;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SettingPasswordFragment extends Fragment implements View.OnClickListener {

    private TextView mTVAccount;
    private EditText mETPassword;
    private Button mBTSubmit;
    private JSONObject mLoginData;

    public SettingPasswordFragment() {
    }

    /**
     * 返回一个实例
     */
    public static SettingPasswordFragment newInstance() {
        return new SettingPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Requires an arguments Bundle holding "jsonData". newInstance attaches none, so the
        // caller must call setArguments before the fragment is created.
        String jsonData = bundle.getString("jsonData");
        try {
            JSONObject jo = new JSONObject(jsonData);
            // A parse error is caught and leaves mLoginData null; initData then leaves the account
            // text unchanged.
            mLoginData =  jo.optJSONObject("nameValuePairs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "zr_layout_setting_password"), container, false);
        mTVAccount = (TextView) view.findViewById(ResourcesUtil.getViewId(getContext(), "tv_account"));
        mETPassword = (EditText) view.findViewById(ResourcesUtil.getViewId(getContext(), "et_password"));
        mBTSubmit = (Button) view.findViewById(ResourcesUtil.getViewId(getContext(), "bt_submit"));

        mBTSubmit.setOnClickListener(this);

        initData();


        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if(mLoginData == null ) return;
        String username = mLoginData.optString("username");
        mTVAccount.setText(username);
    }

    @Override
    public void onClick(View v) {
        // The submit click goes through the same double-click guard as registration.
        if(v.getId() == ResourcesUtil.getViewId(getContext(), "bt_submit")){
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            settingPassword();
        }
    }

    /**
     * 设置密码
     */
    private void settingPassword() {
        mTVAccount.getText().toString().trim();
        // Only the minimum of 6 trimmed characters is enforced here; there is no upper bound.
        String password = mETPassword.getText().toString().trim();
        Toast toast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

        if (TextUtils.isEmpty(password)) {
            toast.setText("密码不能为空");
            toast.show();
            return;
        } else if (password.length() < 6) {
            toast.setText("密码过短，密码长度不能低于6位");
            toast.show();
            return;
        }
        // The old password comes from the "plaintext_password" field of the login data. The
        // TreeMap keeps its keys in alphabetical order: old_password, password, sdk_token, token,
        // uid, user_id.
        String old_password = mLoginData.optString("plaintext_password");
        Map<String, String> params = new TreeMap<String, String>();
        params.put("old_password",old_password);
        params.put("password",password);
        params.put("sdk_token",mLoginData.optString("sdk_token"));
        params.put("token",mLoginData.optString("token"));
        params.put("uid",mLoginData.optString("uid"));
        params.put("user_id",mLoginData.optString("user_id"));


        LogUtils.w("SettingPasswordFragment settingPassword user_id:",params.get("user_id"));
        HttpClientUtils.getInstance().modifyPswByOld(params, new HttpClientUtils.HttpClientCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                ResponseBody responseBody = response.body();
                if (responseBody == null) return;
                try {
                    String result = responseBody.string();
                    JSONObject jsonObject = new JSONObject(result);

                    String state = jsonObject.optString("state");

                    LogUtils.w("SettingPasswordFragment settingPassword",jsonObject);
                    if (!TextUtils.isEmpty(state)) {
                        if (state.equals("1")) {
                            SpUtil spUtil = SpUtil.init(getContext());
                            jsonObject.optJSONObject("data").optString("user_id");
                            // Replacing "data" with the stored login record lets LoginDataUtil
                            // save the full original login data, paired with the new plain
                            // password.
                            jsonObject.put("data",mLoginData);
                            LoginDataUtil.saveDataJsonObject(jsonObject, spUtil, "NORMAL", password);
                            SDK.getInstance().setAutoLogin(true);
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
                LogUtil.d("onFailure" + t.toString());
            }
        });
    }
}
