/*
 * A login screen for accounts that have a name and a password. It fills its fields from the values
 * it saved in SpUtil and can log in automatically from them. A dropdown lists the accounts stored
 * in DbHelper. Logging in goes through submitLogin, which picks one of two calls by loginType.
 * userLogin sends the name and the hashed password, and tokenLogin sends the stored user_id and
 * user_token. The account list, the popup and the selection index are shared by the adapter, the
 * item-click listener and the delete flow, so removing a row updates the chosen account and the
 * fields.
 */
package com.sdk.leoapplication.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.StringUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.ui.listener.TextWatcherImpl;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.LoginDataUtil;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.ResourcesUtil;
import com.sdk.leoapplication.util.SpUtil;
import com.sdk.leoapplication.util.onelogin.OneLoginResult;
import com.sdk.leoapplication.util.onelogin.OneLoginUtils;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view is looked up by resource name through ResourcesUtil at runtime, so the layout must
 * define each of those names. Clicks are told apart by comparing ids, not with a switch.
 */
public class LoginXinFragment extends Fragment implements View.OnClickListener {
    private LinearLayout mLLRegisterAccount,mLLForgetPassword,mLLPhoneLogin;
    private EditText mETAccount,mETPassword;
    private ImageButton mIBUserList,mIBShowPassword;
    private Button mBTLogin;
    private TextView mTVAgreement;
    private CheckBox mCBAgreement;
    /**
     * Login mode: "1" means a name and password login that first checks the SDK is initialised.
     * "2" is set when a stored user name or a history entry is loaded, and it falls back to
     * tokenLogin when the password field is empty.
     */
    private String loginType="1";
    private SpUtil sp;
    /**
     * The list loaded once from DbHelper. The same object is passed to MyAdapter, so removing an
     * entry there also removes it here.
     */
    private List<UserData> mHistoryUserDatas;
    /**
     * Built lazily on the first dropdown click and then reused, so its size is fixed from the
     * account field as measured at that moment.
     */
    private PopupWindow popView;
    private ListView mHistoryUserListView;
    private boolean isShowPassword=false;
    private OneLoginUtils oneLoginUtils;
    /**
     * Index of the history entry that was last picked. It starts at 0 even if nothing has been
     * picked, and enterRemove keeps it in step when rows are deleted.
     */
    private int mSelectPosition;
    private UserData mUserData;

    /**
     * Shared by both input fields, so any edit to the account or password updates the login
     * button's background.
     */
    private TextWatcherImpl textWatcher=new TextWatcherImpl(){

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            changBTLoginBg();
        }
    };

    public static LoginXinFragment newInstance() {
        return new LoginXinFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters. sp must exist before initLoginData reads it, and initView must
        // attach the text watchers before initLoginData calls setText, so the button background
        // matches the text that was filled in.
        View view= inflater.inflate(ResourcesUtil.getLayoutId(getContext(),"zr_layout_login_main"),container,false);
        // The callback is passed to OneLoginUtils here. Its two-argument onResult is the one that
        // saves login data.
        oneLoginUtils=new OneLoginUtils(SDK.getInstance().getActivity(),oneLoginResult);
        mLLRegisterAccount=view.findViewById(ResourcesUtil.getViewId(getContext(),"ll_register_account"));
        mLLForgetPassword=view.findViewById(ResourcesUtil.getViewId(getContext(),"ll_forget_password"));
        mLLPhoneLogin=view.findViewById(ResourcesUtil.getViewId(getContext(),"ll_phone_login"));
        mETAccount=view.findViewById(ResourcesUtil.getViewId(getContext(),"et_account"));
        mIBUserList=view.findViewById(ResourcesUtil.getViewId(getContext(),"ib_user_list"));
        mETPassword=view.findViewById(ResourcesUtil.getViewId(getContext(),"et_password"));
        mIBShowPassword=view.findViewById(ResourcesUtil.getViewId(getContext(),"ib_show_password"));
        mBTLogin=view.findViewById(ResourcesUtil.getViewId(getContext(),"bt_login"));
        mTVAgreement=view.findViewById(ResourcesUtil.getViewId(getContext(),"tv_agreement"));
        mCBAgreement=view.findViewById(ResourcesUtil.getViewId(getContext(),"cb_agreement"));
        sp=SpUtil.init(getContext());
        initView();
        initAgreement();
        initHistoryUserList();
        initLoginData();
        return view;
    }

    private void initView() {
        mLLPhoneLogin.setOnClickListener(this);
        mLLRegisterAccount.setOnClickListener(this);
        mLLForgetPassword.setOnClickListener(this);
        mIBUserList.setOnClickListener(this);
        mIBShowPassword.setOnClickListener(this);
        mBTLogin.setOnClickListener(this);
        mCBAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.w("isCheck:"+isChecked,mCBAgreement.isChecked());
            }
        });
        mETAccount.addTextChangedListener(textWatcher);
        mETPassword.addTextChangedListener(textWatcher);
    }

    /**
     * When state is 2, stores the returned username and hands the whole JSON to LoginDataUtil
     * tagged "oneLogin" with an empty password. Any other state only calls the base method.
     */
    private OneLoginResult oneLoginResult=new OneLoginResult() {
        @Override
        public void onResult(int state) {
            super.onResult(state);
        }

        @Override
        public void onResult(int state, JSONObject json) {
            super.onResult(state);
            if (state==2){
                String username=json.optString("username");
                sp.putString("username",username);
                LoginDataUtil.saveDataJsonObject(json,sp,"oneLogin","");
            }
        }
    };

    /**
     * Builds the agreement line from plain appends and two StringUtils.changeText calls. Each link
     * posts a SwitchFragmentMessage: "user" for the user agreement and "privacy" for the privacy
     * policy.
     */
    private void initAgreement() {
        mTVAgreement.setMovementMethod(LinkMovementMethod.getInstance());//必须添加，要不按钮点击无效。
        mTVAgreement.setHighlightColor(Color.TRANSPARENT);
        mTVAgreement.append("我已阅读并同意");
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

    }

    /**
     * Hides the dropdown button when there are no stored accounts, so the empty popup cannot be
     * opened from start-up.
     */
    private void initHistoryUserList() {
        mHistoryUserDatas=DbHelper.getInstance().getAllUser();
        if (mHistoryUserDatas.size()==0){
            mIBUserList.setVisibility(View.GONE);
        }
        for (UserData data:mHistoryUserDatas){
            LogUtils.w(data.toString());
        }
    }

    /**
     * There are three cases. If both a name and a password are stored, the fields are filled and
     * submitLogin runs when auto-login is on, with loginType still "1". If only a name is stored,
     * the field is filled and loginType becomes "2". If there is no name, nothing changes. A
     * successful userLogin stores an empty password, so on the next start the name-only case
     * applies.
     */
    private void initLoginData() {
        String userName=sp.getString("username","");
        String password=sp.getString("password","");

        Pattern phonePattern = Pattern.compile("^((13[0-9])|(14[0|5|6|7|9])|(15[0-3])|(15[5-9])|(16[6|7])|(17[2|3|5|6|7|8])|(18[0-9])|(19[1|8|9]))\\d{8}$");
        Matcher phoneMatcher = phonePattern.matcher(userName);
        boolean isPhoneNumber = phoneMatcher.matches();
        LogUtils.w("initLoginData sp","userName:"+userName);
        if (userName!=null && password!=null && !(TextUtils.isEmpty(password)) && !(TextUtils.isEmpty(userName))){
            mETAccount.setText(userName);
            mETPassword.setText(password);
            //自动登录
            if (SDK.getInstance().isAutoLogin()){
                submitLogin();
            }
        }else if (userName!=null && !TextUtils.isEmpty(userName)){
            mETAccount.setText(userName);
            loginType="2";
        }
    }

    @Override
    public void onClick(View v) {
        // The first three branches only post a SwitchFragmentMessage ("register", "forget",
        // "phone"). The last three are guarded by JJUtils.isFastDoubleClick so a quick repeat tap
        // is ignored.
        if (v.getId()==ResourcesUtil.getViewId(getContext(),"ll_register_account")){
            EventBus.getDefault().post(new SwitchFragmentMessage("register"));
        }else if (v.getId()==ResourcesUtil.getViewId(getContext(),"ll_forget_password")){
            EventBus.getDefault().post(new SwitchFragmentMessage("forget"));
        }else if (v.getId()==ResourcesUtil.getViewId(getContext(),"ll_phone_login")){
            EventBus.getDefault().post(new SwitchFragmentMessage("phone"));
        }else if (v.getId()==ResourcesUtil.getViewId(getContext(),"ib_user_list")){
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            showHistoryUserList();
        }else if (v.getId()==ResourcesUtil.getViewId(getContext(),"ib_show_password")) {
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            showPassword();
        }else if (v.getId()==ResourcesUtil.getViewId(getContext(),"bt_login")){
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            submitLogin();
        }
    }

    /**
     * Toggles the popup: shows it under the account field when hidden and dismisses it when
     * showing. Its width is the field's measured width and its height is twice the field's height,
     * so a 60px field gives a 120px popup.
     */
    private void showHistoryUserList() {
        if (mHistoryUserListView==null){
            mHistoryUserListView = getUserListView(mHistoryUserDatas);
        }
        if (popView==null){
            popView = new PopupWindow(mHistoryUserListView, mETAccount.getMeasuredWidth(), mETAccount.getHeight()*2, true);
            popView.setFocusable(true);
            popView.setOutsideTouchable(true);
        }
        if (popView != null) {
            if (!popView.isShowing()) {
                popView.showAsDropDown(mETAccount, 0, 0);
                popView.update(mETAccount.getMeasuredWidth(), mETAccount.getHeight()*2);
            } else {
                popView.dismiss();
            }
        }
    }

    /**
     * Switches the password field between plain and masked text and swaps the eye icon to match.
     * isShowPassword records which state is current.
     */
    private void showPassword() {
        if (!isShowPassword){
            isShowPassword=true;
            mETPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIBShowPassword.setImageResource(ResourcesUtil.getMipmapId(getContext(),"zr_login_user_eye_open"));
        }else{
            isShowPassword=false;
            mETPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIBShowPassword.setImageResource(ResourcesUtil.getMipmapId(getContext(),"zr_login_user_eye_close"));
        }
    }

    /**
     * In mode "2" the init check is skipped. A typed password still goes to userLogin, and an
     * empty one goes to tokenLogin, which uses the token saved when a history entry was picked.
     */
    private void submitLogin() {
        if (loginType.equals("1")){
            if (!SDK.getInstance().isInitSuccess()){
                LogUtil.d("submitLogin:未初始化sdk");
                return;
            }
            userLogin();
        }else if (loginType.equals("2")){
            if (!TextUtils.isEmpty(mETPassword.getText().toString().trim())){
                userLogin();
            }else {
                tokenLogin();
            }
        }
    }

    /**
     * 普通用户登录方式
     */
    public void userLogin() {
        // The checks run in a fixed order and stop at the first failure: agreement ticked, name
        // not empty, password not empty, name 6–12 characters, password 6–12 characters. For
        // example, "abc12" is 5 characters and is rejected with the "too short" message. Both
        // values are trimmed first.
        final Toast mToast = Toast.makeText(SDK.getInstance().getApplication(), null,
                Toast.LENGTH_SHORT);
        final String user = mETAccount.getText().toString().trim();
        final String pass = mETPassword.getText().toString().trim();
        // 判断用户是否同意协议
        if (!mCBAgreement.isChecked()) {
            mToast.setText("未同意服务协议");
            mToast.show();
            return;
        }
        if (TextUtils.isEmpty(user)) {
            mToast.setText("请输入用户名");
            mToast.show();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            mToast.setText("请输入密码");
            mToast.show();
            return;
        }
        if (user.length() < 6 || user.length() > 12) {
            mToast.setText("用户名过短，用户名为6-12个字母或数字");
            mToast.show();
            return;
        } else if (pass.length() < 6 || pass.length() > 12) {
            mToast.setText("用户名或是密码错误");
            mToast.show();
            return;
        }
        SdkManager mSdkManager=SdkManager.getInstance();
        // The password is sent as the lowercased MD5Util.encode result, and the raw password is
        // kept only to pass to LoginDataUtil on success.
        RetrofitClient.getInstance("http://sdk.api.example/").create(Apis.class)
                .userLogin(user, MD5Util.encode(pass).toLowerCase(),mSdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Toast mToast = Toast.makeText(SDK.getInstance().getApplication(), null,
                                Toast.LENGTH_SHORT);
                        ResponseBody body = response.body();
                        // A null body returns without calling sendResult, so the caller gets no
                        // result in that case.
                        if (body == null) {
                            return;
                        }
                        String string = null;
                        try {
                            string = body.string();
                            JSONObject jsonObject = new JSONObject(string);
                            String state=jsonObject.optString("state");
                            LogUtil.d("submitLogin:"+jsonObject.toString());
                            // An empty or missing state does nothing. State "1" saves the name,
                            // clears the stored password and stores the response through
                            // LoginDataUtil tagged "NORMAL". Any other state shows the server
                            // message, if there is one, and sends result 4.
                            if (!TextUtils.isEmpty(state)){
                                if (state.equals("1")){
                                    sp.putString("username",user);
                                    sp.putString("password","");
                                    LoginDataUtil.saveDataJsonObject(jsonObject,sp,"NORMAL",pass);
                                }else{
                                    String message=jsonObject.optString("message");
                                    if (!TextUtils.isEmpty(message) && message!=null){
                                        mToast.setText(message);
                                        mToast.show();
                                    }
                                    SDK.getInstance().sendResult(4, null);
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            // Parse and read errors are sent to the same onFailure path, so they
                            // report result 4 just like a network failure.
                            onFailure(call, e);
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure"+t.toString());
                        SDK.getInstance().sendResult(4, null);
                    }
                });
    }

    /**
     * Needs the user_id and user_token written into sp by the history list's item click or by
     * enterRemove. If either is missing or empty, it reports result 4 without making a request.
     */
    public void tokenLogin() {
        String userToken=sp.getString("user_token","");
        String uid=sp.getString("user_id","");
        if (userToken == null || uid==null || TextUtils.isEmpty(userToken) || TextUtils.isEmpty(uid)) {
            SDK.getInstance().sendResult(4, null);
            return;
        }
        SdkManager mSdkManager=SdkManager.getInstance();
        RetrofitClient.getInstance("http://sdk.api.example/").create(Apis.class)
                .tokenLogin(uid, userToken,mSdkManager.getPublicParams())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Toast mToast = Toast.makeText(SDK.getInstance().getApplication(), null,
                                Toast.LENGTH_SHORT);
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        String string = null;
                        try {
                            string = body.string();
                            JSONObject jsonObject = new JSONObject(string);
                            String state=jsonObject.optString("state");
                            LogUtil.d("submitLogin:"+jsonObject.toString());
                            // On state "1" the name saved is the text in the account field, not a
                            // value from the response, and the data is tagged "token_login". Other
                            // states show the message and report result 4.
                            if (!TextUtils.isEmpty(state)){
                                if (state.equals("1")){
                                    sp.putString("username",mETAccount.getText().toString().trim());
                                    LoginDataUtil.saveDataJsonObject(jsonObject,sp,"token_login","");
                                }else{
                                    String message=jsonObject.optString("message");
                                    if (!TextUtils.isEmpty(message) && message!=null){
                                        LogUtil.d("登录失败：msg"+message);
                                        mToast.setText(message);
                                        mToast.show();
                                    }
                                    SDK.getInstance().sendResult(4, null);
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.d("onResponse,onFailure"+t.toString());
                        SDK.getInstance().sendResult(4, null);
                    }
                });
    }

    /**
     * Picking a row records its index and UserData, fills the account field and stores the token
     * and uid for tokenLogin. It also sets mode "2" and fills the password field with the stored
     * password. If that password is empty, a later login goes through tokenLogin.
     */
    private ListView getUserListView(List<UserData> datas) {
        MyAdapter mAdapter = new MyAdapter(getContext(), datas);
        ListView listView=new ListView(SDK.getInstance().getApplication());
        listView.setDividerHeight(1);
        listView.setFocusable(false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectPosition = position;
                mUserData = (UserData) parent.getAdapter().getItem(position);
                mETAccount.setText(mUserData.username);
                sp.putString("user_token",mUserData.token);
                sp.putString("user_id",mUserData.uid);
                popView.dismiss();
                loginType="2";
                mETPassword.setText(mUserData.password);
            }
        });
        return listView;
    }
    /**
     * Shows the stored accounts in the dropdown. Each row has a delete icon that asks for
     * confirmation before removing the account.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<UserData> mDataList;

        MyAdapter(Context mContext, List<UserData> mDataList) {
            this.mContext = mContext;
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            // Shows at most 10 rows. With 14 stored accounts only indexes 0–9 are listed.
            int size=mDataList.size();
            return size>10?10:size;
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call and convertView is never reused. The row whose name
         * matches the "username" saved in sp gets a smaller " (上次登录)" suffix joined to the name
         * with "\r".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            View mView = mLayoutInflater.inflate(ResourcesUtil.getLayoutId(mContext,"list_login_item"), null);
            final UserData data = mDataList.get(position);
            TextView textView = mView.findViewById(ResourcesUtil.getViewId(mContext,"tv_username"));
            String userName=sp.getString("username","");
            if (!TextUtils.isEmpty(userName) && userName!=null && userName.equals(data.username)){
                SpannableString usernameStr=new SpannableString(data.username);
                usernameStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2196F3")),0,data.username.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                SpannableString lastLoginStr = new SpannableString(" (上次登录)");
                // End index 7 is the full length of " (上次登录)": a space, two brackets and four
                // characters.
                lastLoginStr.setSpan(new RelativeSizeSpan(0.7f), 0, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(TextUtils.concat(usernameStr,"\r",lastLoginStr));
            }else{
                SpannableString usernameStr=new SpannableString(data.username);
                usernameStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2196F3")),0,data.username.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(usernameStr);
            }
            View delete = mView.findViewById(ResourcesUtil.getViewId(mContext,"iv_delete"));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeUser(position);
                }

            });
            return mView;
        }

        /**
         * Captures the entry before the dialog opens, so the position and data used on confirm are
         * those of the row that was tapped.
         */
        private void removeUser(final int position) {
            final UserData data = mDataList.get(position);
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("确认删除帐号" + data.username + "及相关信息")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            enterRemove(data,position);
                        }
                    }).show();
        }

        /**
         * For example, with three entries and entry 2 selected, deleting entry 2 leaves a size of
         * 2, so the selection moves to index 1 and its data fills the fields. Deleting entry 0
         * instead only shifts the selection to 1, which still points at the same user. Since the
         * index starts at 0, deleting row 0 before any pick also refills the fields from the new
         * first entry.
         */
        private void enterRemove(UserData data, int position) {
            mDataList.remove(position);
            DbHelper.getInstance().removeUser(data);
            // 更新数据
            if (mDataList.size() == 0) {
                // When no accounts are left, a placeholder message is put into the account field
                // and the popup is closed.
                mETAccount.setText("暂无相关帐号记录");
                mUserData = null;
                popView.dismiss();
            } else if (position == mSelectPosition) {
                // the next entry has moved into the removed slot; fall back to the last one at the end
                if (mSelectPosition == mDataList.size()) {
                    mSelectPosition--;
                }
                mUserData = mDataList.get(mSelectPosition);
                mETAccount.setText(mUserData.username);
                sp.putString("user_token",mUserData.token);
                sp.putString("user_id",mUserData.uid);
                mETPassword.setText(mUserData.password);
            } else if (position < mSelectPosition) {
                mSelectPosition--;
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Called from the shared text watcher. The active background is used only when both trimmed
     * fields are non-empty, and a field holding only spaces still counts as empty.
     */
    private void changBTLoginBg(){
        String account=mETAccount.getText().toString().trim();
        String pass=mETPassword.getText().toString().trim();
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(pass)){
            mBTLogin.setBackground(getContext().getDrawable(ResourcesUtil.getDrawableId(getContext(),"bg_bt_d1f2f1_r25")));
        }else{
            mBTLogin.setBackground(getContext().getDrawable(ResourcesUtil.getDrawableId(getContext(),"bg_bt_00bac0_r25")));
        }
    }

}
