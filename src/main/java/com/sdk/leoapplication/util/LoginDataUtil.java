/*
 * Turns a successful login reply into SDK session state: it reads the reply's "data" object, fills
 * a UserInfo and hands it to SDK, writes the account name, sdk_token and user id through SpUtil,
 * saves a UserData record through DbHelper, and starts statistics and the AlarmService. It then
 * stores a sorted query string under "paramUrl", reports the login to the server when an idno is
 * present, and shows a toast. If SDK flags an account switch, it logs out the previous account,
 * and finally it posts EnterGameMessage on EventBus. Nothing happens when the reply has no "data"
 * object.
 */
package com.sdk.leoapplication.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.gz.lib.utils.LogUtils;
import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.EnterGameMessage;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.proxy.statistics.StatisticsImpl;
import com.sdk.leoapplication.tipsOnline.AlarmService;
import com.sdk.leoapplication.util.sql.DbHelper;
import com.sdk.leoapplication.util.sql.UserData;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 处理登录返回的数据
 */

public class LoginDataUtil {


    /**
     * Must run on a thread with a Looper, since Toast.makeText needs one; loginType must be
     * non-null because it is compared with equals.
     */
    public static void saveDataJsonObject(JSONObject jo, SpUtil mSpUtil,String loginType,String account) {

        // The toast is created with no text up front and is only filled in and shown once all
        // login data has been stored.
        Toast mToast = Toast.makeText(SDK.getInstance().getApplication(), null, Toast.LENGTH_SHORT);

        JSONObject data = jo.optJSONObject("data");

        LogUtils.w("login data user_id=" + (data != null ? data.optString("user_id") : null));

        if (data != null) {
            // optString returns an empty string for a missing key, so every field read below is
            // non-null but may be empty.
            String userId = data.optString("user_id");
            String username = data.optString("username");
            String nick_name = data.optString("nick_name");
            String token = data.optString("token");
            String sdk_token = data.optString("sdk_token");
            String head_img = data.optString("head_img");
            String user_type = data.optString("user_type");
            String bind_phone = data.optString("bind_phone");
            String phone = data.optString("phone");
            String email = data.optString("email");
            String qq = data.optString("qq");
            String weixin = data.optString("weixin");
            String truename = data.optString("truename");
            String idno = data.optString("idno");
            String bind_phone_popup = data.optString("bind_phone_popup");
            String is_yearcard = data.optString("is_yearcard");
            String yearcard_popup = data.optString("yearcard_popup");

            LogUtils.w("userType",user_type);
            UserInfo userInfo = new UserInfo();

            userInfo.setUserId(userId);
            userInfo.setUserName(username);
            userInfo.setNickName(nick_name);
            userInfo.setToken(token);
            userInfo.setSdkToken(sdk_token);
            userInfo.setHeadImg(head_img);
            // user_type must be a decimal integer string; an empty or non-numeric value makes
            // Integer.valueOf throw NumberFormatException, which leaves this method before
            // anything is stored.
            userInfo.setUserType(Integer.valueOf(user_type));
            userInfo.setBindPhone(bind_phone);
            userInfo.setPhone(phone);
            userInfo.seteMail(email);
            userInfo.setQq(qq);
            userInfo.setWeixin(weixin);
            userInfo.setTrueName(truename);
            userInfo.setIdNo(idno);
            userInfo.setBind_phone_popup(bind_phone_popup);
            userInfo.setIs_yearcard(is_yearcard);
            userInfo.setYearcard_popup(yearcard_popup);

            SDK.getInstance().setUserInfo(userInfo);

            //设置用户账号到本地
            mSpUtil.putString(SDKConstantUtil.LOCAL_STORAGE_USERNAME, username);
            //密码不存本地，自动登录用下面的token
            mSpUtil.putString(SDKConstantUtil.LOCAL_STORAGE_PASSWORD, "");
            // The sdk_token, not the token, is the value kept for automatic login.
            mSpUtil.putString(SDKConstantUtil.LOCAL_STORAGE_TOKEN,sdk_token);
            mSpUtil.putString(SDKConstantUtil.LOCAL_STORAGE_USER_ID,userId);

            // Only the login types token_login, NORMAL and oneLogin build a record, and both
            // branches build the same UserData with an empty last field.
            UserData userData = null;
            //本地这里存sdk_token
            if (loginType.equals("token_login")) {
                userData = new UserData(userId, sdk_token, user_type,username,"");
            }
            if(loginType.equals("NORMAL")||loginType.equals("oneLogin")){
                userData = new UserData(userId, sdk_token, user_type,username, "");
            }
            //账号和token入库数据
            DbHelper.getInstance().save(userData);

            // Marks the next start for automatic login and reports the user id to statistics
            // before the reminder service starts.
            SDK.getInstance().setAutoLogin(true);
            StatisticsImpl.getInstance().setLoginSuccess(userId);

            AlarmService.startService(SDK.getInstance().getApplication());

            // TreeMap keeps its keys in alphabetical order, so the string is always ordered
            // game_pkg, partner_id, token, user_id; for example game_pkg g1, partner_id p1, token
            // t1 and user u1 give "game_pkg=g1&partner_id=p1&token=t1&user_id=u1&", trailing
            // ampersand included. Here token is the plain token, not sdk_token.
            Map<String, String> map = new TreeMap<>();
            map.put(SDKConstantUtil.SDK_PARTNER_ID, SdkManager.readSdkConfig(SDKConstantUtil.SDK_PARTNER_ID));
            map.put(SDKConstantUtil.SDK_GAME_PKG, SdkManager.readSdkConfig(SDKConstantUtil.SDK_GAME_PKG));
            map.put("user_id", userInfo.getUserId());
            map.put("token", userInfo.getToken());
            StringBuilder value = new StringBuilder();
            for (String key : map.keySet()) {
                String val = map.get(key);
                // A key whose config or login value is null is left out entirely rather than
                // written with an empty value.
                if (val == null) {
                    continue;
                }
                value.append(key); //key
                value.append("="); //等号
                value.append(val);  //value
                value.append("&");
            }
            SdkManager.saveSdkConfig("paramUrl",value.toString());

            //实名认证
            if(!TextUtils.isEmpty(idno)){

                // Runs only when the reply carries an idno; it reports this user with the game id,
                // the literal "1" and the current session id. The call is asynchronous, so the
                // toast and events below do not wait for it.
                SdkManager sdkManager = SdkManager.getInstance();
                RetrofitClient.getInstance(SDKConstantUtil.GAME_URL).create(Apis.class)
                        .uploadUserLoginout(userId,SdkManager.readSdkConfig(SDKConstantUtil.SDK_GAME_ID),"1",SDK.getInstance().getSessionId(), sdkManager.getPublicParams())
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A missing body is ignored silently; only a state other than "1"
                                // has its message logged, and read or parse errors are printed
                                // without affecting the login.
                                ResponseBody body = response.body();
                                if(body == null){
                                    return;
                                }
                                try {
                                    String s = body.string();
                                    JSONObject jsonObject  = new JSONObject(s);
                                    String state = jsonObject.optString("state");
                                    LogUtil.d("autoRegister:"+jsonObject.toString());
                                    if(!TextUtils.isEmpty(state)){
                                        if(state.equals("1")){

                                            jsonObject.getJSONObject("data");

                                        }else{
                                            String message = jsonObject.optString("message");
                                            if(!TextUtils.isEmpty(message) && message!=null){
                                                LogUtil.d(message);
                                            }
                                        }
                                    }
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LogUtil.d("onFailure"+t.toString());
                            }
                        });
            }

            mToast.setText("\u767b\u5f55\u6210\u529f");
            mToast.show();

            // When SDK marks this login as an account switch, the previous session is logged out
            // through Operater with the SDK's logout listener. The flag is then cleared so that
            // the next login does not repeat the logout.
            if(SDK.getInstance().ismIsAccount()){
                Operater operater = new Operater();
                operater.setListener(SDK.getInstance().getLogoutListener());
                operater.doLogout();
            }
            SDK.getInstance().setmIsAccount(false);
            // Posted last, after user info, storage and the toast are in place, so subscribers see
            // a fully set-up session.
            EventBus.getDefault().post(new EnterGameMessage(""));
        }
    }



}
