/*
 * Shows a modal that asks for a real name and an ID number and submits them for verification
 * through Apis.authenticationByGov, together with the user's sdk token and SdkManager's public
 * parameters. showDialog builds a dialog that cannot be cancelled and wires the controls. Two text
 * watchers keep the clear buttons and the submit background in step with the fields through
 * changBTLoginBg. When the server returns state "1", the returned name and number are written into
 * SDK's UserInfo, the dialog closes and the callback gets onSuccess. The dialog field is shared by
 * showDialog, the reply handler and close, and null in it means the dialog is gone.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gz.lib.utils.StringUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.ui.listener.TextWatcherImpl;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertificationConfirmDialog {

    /**
     * Only onSuccess is called in this class; cancel, failed states and network errors do not
     * notify it.
     */
    private SdkCallback mSdkCallback;
    private View mDialogView;
    /**
     * Nulled by close; the success branch of the reply checks it to drop replies that arrive after
     * closing.
     */
    private Dialog dialog;
    private Context mContext;

    /**
     * The given context is kept for loading drawables in changBTLoginBg, while view ids are
     * resolved against the application.
     */
    public void showDialog(final Context context, SdkCallback callback) {
        mSdkCallback = callback;
        mContext = context;
        mDialogView = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(mContext, "zr_layout_realname_confirm_dialog"), null);
        dialog = new Dialog(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside taps nor the back key close this dialog, so within this class the cancel
        // control and a successful reply are the only ways out.
        dialog.setCancelable(false);
        dialog.setContentView(mDialogView);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        dialog.create();
        dialog.show();

        EditText et_realName = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_realname"));
        final EditText idNumber = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_idno"));
        final ImageButton ibClearName = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_clear_name"));
        final ImageButton ibClearIdno = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "iv_clear_idno"));
        TextView cancelBtn = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_cancel"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The button stays enabled whatever the fields hold; only its background changes, so the
        // click handler does its own empty check.
        final Button submitBtn = mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getApplication(), "tv_submit"));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so an entry of only spaces counts as empty and gets the
                // combined toast.
                String truename = et_realName.getText().toString().trim();
                String idno = idNumber.getText().toString().trim();

                if (!TextUtils.isEmpty(truename) && !TextUtils.isEmpty(idno)) {
                    // The same userInfo object is captured by the reply handler, which sets the
                    // name and number on it and stores it back.
                    final UserInfo userInfo = SDK.getInstance().getUserInfo();
                    String sdktoken = userInfo.getSdkToken();

                    SdkManager sdkManager = SdkManager.getInstance();
                    // A client for this base URL is fetched from RetrofitClient on each submit,
                    // and enqueue makes the reply arrive later through the callback.
                    Apis apis = RetrofitClient.getInstance("https://sdk-api.example/").create(Apis.class);
                    Call<ResponseBody> call = apis.authenticationByGov(sdktoken,truename, idno,sdkManager.getPublicParams());
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            ResponseBody body = response.body();
                            // An empty body returns silently and the dialog stays open.
                            if (body == null) {
                                return;
                            }
                            try {
                                String source = body.string();
                                JSONObject json = new JSONObject(source);
                                String state = json.optString("state");
                                LogUtil.d("autoRegister:" + json.toString());

                                if (!TextUtils.isEmpty(state)) {
                                    if (state.equals("1")) {
        //                        按状态判断，请求成功
                                        // A reply that comes once the dialog is closed (by the
                                        // first reply to a double submit, or by cancel) is not
                                        // reported.
                                        if (dialog == null) {
                                            return;
                                        }
                                        // getJSONObject throws when data is missing; that lands in
                                        // the catch, which only prints the trace and leaves the
                                        // dialog open.
                                        final JSONObject data = json.getJSONObject("data");
                                        final String dataTruename = data.optString("truename");
                                        final String dataIdno = data.optString("idno");
                                        // The toast text comes from data.msg, so a reply without
                                        // msg shows an empty toast.
                                        final String msg = data.optString("msg");

                                        Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                                        toast.setText(msg);
                                        toast.show();

                                        // Only the ID number and true name change on the user
                                        // before it is stored back.
                                        userInfo.setIdNo(dataIdno);
                                        userInfo.setTrueName(dataTruename);
                                        SDK.getInstance().setUserInfo(userInfo);
                                        // close runs before onSuccess, so dialog is already null
                                        // when a second reply from a double submit reaches the
                                        // check above.
                                        close();
                                        mSdkCallback.onSuccess();
                                    } else {
                                        //                        按状态判断，请求失败
                                        String message = json.optString("message");
                                        // A failed verification shows the server message, if any,
                                        // and keeps the dialog open so the entries can be
                                        // corrected.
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

                } else {
                    final Toast toast = Toast.makeText(SDK.getInstance().getActivity(), null, Toast.LENGTH_SHORT);
                    toast.setText("姓名以及证件号码不能为空，请重新输入");
                    toast.show();
                }
            }
        });

        // Clearing through setText fires the name watcher, which hides this button and recolours
        // the submit button.
        ibClearName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_realName.setText("");
            }
        });
        ibClearIdno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idNumber.setText("");
            }
        });

        // afterTextChanged recolours submit from both fields, so an edit in either field re-checks
        // the other one too.
        et_realName.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isEmpty(s)){
                    ibClearName.setVisibility(View.GONE);
                }else {
                    ibClearName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changBTLoginBg(context,et_realName,idNumber,submitBtn);
            }
        });
        idNumber.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (StringUtils.isEmpty(s)){
                    ibClearIdno.setVisibility(View.GONE);
                }else {
                    ibClearIdno.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                changBTLoginBg(context,et_realName,idNumber,submitBtn);
            }
        });
    }

    /**
     * A second call finds dialog null and does nothing.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Picks between two named drawables: the first when either trimmed field is empty, the second
     * when both have text; for example a name "Li" with an empty ID gets the first.
     */
    private void changBTLoginBg(Context context, EditText et_name, EditText et_idno, Button button) {
        String name = et_name.getText().toString().trim();
        String idno = et_idno.getText().toString().trim();

        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idno)) {
            button.setBackground(context.getDrawable(ResourcesUtil.getDrawableId(context, "bg_bt_d1f2f1_r25")));
        } else {
            button.setBackground(context.getDrawable(ResourcesUtil.getDrawableId(context, "bg_bt_00bac0_r25")));
        }

    }
}
