/*
 * Sends every account, login, role, event, payment and popup request of the SDK to the remote
 * server and hands each outcome back to the caller without blocking. Each public method asks
 * RetrofitClient for a client, or Retrofit2Client in the float-ball case, and builds the matching
 * Apis call. Most calls add the shared parameter map that SdkManager supplies. The call is
 * enqueued and its result is forwarded unchanged to the caller's HttpClientCallback. The only
 * state is the lazily created singleton, and SdkManager must be ready before any method that reads
 * its parameters or config runs.
 */
package com.sdk.leoapplication.model.remote.util;

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;
import com.sdk.leoapplication.model.bean.UserInfo;
import com.sdk.leoapplication.model.remote.api.Apis;
import com.sdk.leoapplication.model.remote.request.Retrofit2Client;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;
import com.sdk.leoapplication.util.MD5Util;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request fields, so one shared object can serve every caller, and concurrent
 * requests share nothing through it.
 */
public class HttpClientUtils {
    /**
     * Assigned once, on the first call that finds it null, and never cleared, so all later
     * getInstance calls return the same object.
     */
    private static HttpClientUtils instance;

    /**
     * Holds the class lock and checks for null again inside it. If two threads both saw null in
     * getInstance, the second one to enter returns the object the first one stored instead of
     * making another.
     */
    private static HttpClientUtils create() {
        synchronized (HttpClientUtils.class) {
            if (instance == null) {
                instance = new HttpClientUtils();
            }
            return instance;
        }
    }

    /**
     * Skips the lock once the instance exists and takes the synchronized path only while it is
     * still null.
     */
    public static HttpClientUtils getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * Reads the shared parameters straight from SdkManager rather than through getPublicParams
     * below, but both end in the same SdkManager.getPublicParams call. pkgName and initParams are
     * passed through as given.
     */
    public void reportActive(String pkgName, String initParams, HttpClientCallback httpCallback) {
        SdkManager sdkManager = SdkManager.getInstance();
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .reportActive(pkgName, initParams, sdkManager.getPublicParams());
        // enqueue returns at once and runs the request in the background. For each enqueued call
        // Retrofit invokes exactly one of the two methods below, and a Call object can be enqueued
        // only once.
        call.enqueue(new Callback<ResponseBody>() {
            // Retrofit calls this for any HTTP reply, including 4xx and 5xx status codes, so the
            // caller must check response.isSuccessful() and the body itself. A null httpCallback
            // throws here, not when the request is made.
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            // Reached when no HTTP reply was obtained, for example on a lost connection, a timeout
            // or a cancelled call. The Throwable is passed on unwrapped.
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends the token exactly as given together with the shared parameter map. Nothing is checked
     * locally, so an empty or stale token is for the server to reject.
     */
    public void userInfoByToken(String token, HttpClientCallback httpCallback) {
        SdkManager sdkManager = SdkManager.getInstance();
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .userInfoByToken(token, sdkManager.getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Differs from the other requests: it goes through Retrofit2Client and sends no shared
     * parameter map. Instead it reads partner_id, game_id and game_pkg from the SDK config and
     * ad_code from the channel config at call time, and appends the fixed value "1" as the last
     * argument.
     */
    public void showFloatBallUrl(String user_id, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = Retrofit2Client.getInstance().create(Apis.class)
                .showFloatBallUrl(SdkManager.readSdkConfig("partner_id") ,SdkManager.readSdkConfig("game_id") ,SdkManager.readSdkConfig("game_pkg"),SdkManager.readChannelConfig("ad_code"),user_id, "1");
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * The password never goes out as typed. It is replaced by the lowercased result of
     * MD5Util.md5, so the server receives only that derived string. A null password would make the
     * call fail before any request is built.
     */
    public void accountRegister(String user_name, String password, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .accountRegister(user_name, MD5Util.md5(password).toLowerCase(), getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * The mobile number and the SMS code are sent unchanged. Unlike accountRegister, no password
     * is derived here.
     */
    public void registerByPhone(String mobile, String smsCode, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/")
                .create(Apis.class)
                .registerByPhone(mobile, smsCode, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends only the phone number and omits the shared parameter map, so the server gets no SDK or
     * device fields with this query.
     */
    public void phoneIfBind(String phone, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .phoneIfBind(phone);
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Derives the password with MD5Util.encode and lowercases the result. Login and modifyPsw both
     * use this function, while accountRegister uses MD5Util.md5. A server that compares stored and
     * submitted values depends on which of the two produced them.
     */
    public void userLogin(String user_name, String password, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .userLogin(user_name, MD5Util.encode(password).toLowerCase(), getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends the user id and token as they are, with the shared parameter map.
     */
    public void tokenLogin(String user_id, String token, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .tokenLogin(user_id, token, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Stamps the request with the current epoch time in milliseconds, built as a decimal string
     * through "" + long. It also adds partner_id, game_id and game_pkg from the SDK config,
     * alongside the three caller tokens, the app id and the shared parameter map.
     */
    public void oneKeyLogin(String otoken, String appId, String opToken, String yToken,HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .oneKeyLogin(otoken, appId, "" + System.currentTimeMillis(), opToken,yToken, SdkManager.readSdkConfig("partner_id"), SdkManager.readSdkConfig("game_id"), SdkManager.readSdkConfig("game_pkg"), getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * The new password goes through the same MD5Util.encode and toLowerCase steps as userLogin.
     * The phone number and code are sent raw.
     */
    public void modifyPsw(String phone, String code, String password, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .modifyPsw(phone, code, MD5Util.encode(password).toLowerCase(), getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends no separate fields. The caller's map is expanded by SdkManager.getAllParams and
     * becomes the whole request, so the caller must supply every field name the endpoint needs.
     */
    public void modifyPswByOld(Map<String, String> params, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .modifyPswByOld(getAllParams(params));
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * uid and type are passed through unchanged. Which kind of code is sent is left entirely to
     * the type value the caller chooses.
     */
    public void sendCode(String phone, String uid, String type, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .sendCode(phone, uid, type, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * The ID-card number, real name and user id go to the server as given, with no local format or
     * empty check.
     */
    public void authenticationByGov(String idcard, String realname, String userId, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .authenticationByGov(idcard, realname, userId, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends phone, uid and code with the shared parameter map. The code is expected to come from
     * an earlier sendCode request.
     */
    public void bindPhone(String phone, String uid, String code, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .bindPhone(phone, uid, code, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Dereferences userInfo and roleParam while the call is built, so either one being null throws
     * at once and no request or callback happens. The datetime string is forwarded without
     * parsing.
     */
    public void tipsOnline(UserInfo userInfo, RoleParam roleParam, String datetime, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .tipsOnline(userInfo.getUserId(), userInfo.getUserName(),datetime,roleParam.getRoleId(), roleParam.getRoleName(), roleParam.getRoleLevel(),roleParam.getServerId(),roleParam.getServerName(), getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Passes roleParam.getRoleLevel() in its own type and uses the shared parameter map. Both
     * userInfo and roleParam must be non-null.
     */
    public void reportRole(UserInfo userInfo, RoleParam roleParam, String status, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .reportRole(userInfo.getUserId(), userInfo.getUserName(),roleParam.getRoleId(), roleParam.getRoleName(), roleParam.getRoleLevel(), roleParam.getServerId(),roleParam.getServerName(), status, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Takes the parameter map from the caller instead of calling getPublicParams, and accepts a
     * null roleParam. The role level is turned into a string with + "". userInfo must still be
     * non-null.
     */
    public void reportRole(UserInfo userInfo, RoleParam roleParam, String status, TreeMap<String, String> requestParams, HttpClientCallback httpCallback) {
        Call<ResponseBody> call;
        // With no role, the five role and server fields are sent as empty strings. For example,
        // reportRole(user, null, "1", map, cb) sends the user id and name, then "", "", "", "",
        // "", then "1".
        if (roleParam == null) {
            call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                    .reportRole(userInfo.getUserId(), userInfo.getUserName(), "","", "","","", status, requestParams);
        } else {
            // Appending "" turns the role level into its text form whatever its type, for example
            // a level of 30 becomes "30".
            call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                    .reportRole(userInfo.getUserId(), userInfo.getUserName(),roleParam.getRoleId(), roleParam.getRoleName(), roleParam.getRoleLevel()+"", roleParam.getServerId(),roleParam.getServerName(), status, requestParams);
        }
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * The timestamp, station and type are taken as strings and sent without conversion, so their
     * format is fixed by the caller.
     */
    public void uploadUserLoginout(String user_id, String timestamp, String station, String type, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .uploadUserLoginout(user_id, timestamp,station, type, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Picks one of three request shapes from which arguments are null. Any mix that matches none
     * of them sends nothing, and then neither callback method is ever invoked.
     */
    public void reportEvent(UserInfo userInfo, RoleParam roleParam, String eventType, String eventName, Map<String, String> map, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = null;
        // Full shape: needs map, roleParam and userInfo all non-null, and sends the user fields,
        // the role fields, the event type and name, and the map.
        if (map!= null && roleParam != null && userInfo != null){
            call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                    .reportEvent(userInfo.getUserId(), userInfo.getUserName(), roleParam.getRoleId(), roleParam.getRoleName(),roleParam.getRoleLevel(), roleParam.getServerId(),roleParam.getServerName(),eventType, eventName, map, getPublicParams());
        }else if (map == null && roleParam == null) {
            call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                    .reportEvent(eventType, eventName, getPublicParams());
        }else if (map!= null && roleParam == null) {
            call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                    .reportEvent(eventType, eventName, map, getPublicParams());
        }
        // For example, map == null with a non-null roleParam leaves call null, so the method
        // returns silently and the caller gets no callback.
        if (call == null){
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }
    /**
     * Sends the user id and token with the shared parameter map. The final modifiers have no
     * effect on the request.
     */
    public void userActivityPopupList(final String userId,final String token, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).userActivityPopupList(userId, token, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }
    /**
     * actionType, popupId and showNumber are passed as int to the Apis method, which decides how
     * they appear in the request.
     */
    public void activityPopupActionLog(String userId, String token, int actionType, int popupId, int showNumber, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).activityPopupActionLog(userId, token, actionType, popupId,showNumber,getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }
    /**
     * Needs only the token besides the shared parameter map.
     */
    public void floatBallGetUserInfo(final String token, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).floatBallGetUserInfo(token, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }
    /**
     * Looks up data for the given user id, with the shared parameter map.
     */
    public void getUserYearcard(String userId, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).getUserYearcard(userId,getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }

    public void buyCard(String id, HttpClientCallback httpCallback){
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).getUserYearcard(id,getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }
    /**
     * Sends the user id, role id and redpackuid exactly as given, with the shared parameter map.
     */
    public void createRoleRedPack(final String userId, final String roleId,final String redpackuid, HttpClientCallback httpCallback){
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).createRoleRedPack(userId, roleId,redpackuid,getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }

    /**
     * Built from a base string that includes a query part, unlike most methods here. roleParam
     * must be non-null: its server id and role id are sent along with the separate userId and
     * roleId arguments.
     */
    public void showRedPack(RoleParam roleParam, String userId, String roleId,HttpClientCallback httpCallback){
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/?method=pay.pay").create(Apis.class).showRedPack(roleParam.getServerId(),roleParam.getRoleId(), userId,roleId,getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }
    /**
     * Uses the same base string as showRedPack. The caller's userId and roleId come first, then
     * roleParam's role id and server id. A null roleParam throws before any request.
     */
    public void showTips(RoleParam roleParam, final String userId, final String roleId,HttpClientCallback httpCallback){
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/?method=pay.pay").create(Apis.class).showTips(userId, roleId,roleParam.getRoleId(),roleParam.getServerId(),getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }
    /**
     * Uses the same base string as showRedPack. It sends the user id plus roleParam's role id and
     * server id, so roleParam must be non-null.
     */
    public void showVipInfo(RoleParam roleParam, String user_id, HttpClientCallback httpCallback){
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/?method=pay.pay").create(Apis.class).showVipInfo(user_id,roleParam.getRoleId(),roleParam.getServerId(),getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }
    /**
     * Most PayParam fields are sent as strings. Partner_out, is_pay and price are turned into text
     * with + "", so a price of 6 becomes "6". The other fields go unchanged, and a null payParam
     * throws before any request.
     */
    public void requestOrderId(String user_id, String token, PayParam payParam, HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).requestOrderId(user_id, token,payParam.getPartner_out()+"",payParam.getIs_pay()+"", payParam.getProductId(), payParam.getProductName(),
                payParam.getProductDesc(), payParam.getPrice()+"",payParam.getRoleId(),payParam.getRoleName(), payParam.getCpBill(), payParam.getExtension(), payParam.getServerId(), payParam.getServerName(),getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends only the url and omits the shared parameter map.
     */
    public void createQrcode(String url, HttpClientCallback httpCallback){
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).createQrcode(url);
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }

    /**
     * Sends the order id with the shared parameter map. The returned status is left entirely to
     * the caller to read from the response.
     */
    public void checkOrderId(String orderId,HttpClientCallback httpCallback) {
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class)
                .checkOrderId(orderId, getPublicParams());
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call, response);
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call, t);
            }
        });
    }



    /**
     * The whole request comes from SdkManager.getPublicParamsForPartner applied to the caller's
     * map, not from the shared parameter map.
     */
    public void loginVerifyToken(Map<String, String> params, HttpClientCallback httpCallback){
        Call<ResponseBody> call = RetrofitClient.getInstance("https://gateway.example/").create(Apis.class).loginVerifyToken(getPublicParamsForPartner(params));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                httpCallback.onResponse(call,response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCallback.onFailure(call,t);
            }
        });
    }

    /**
     * Receives the result of every request in this class. Exactly one of its two methods runs per
     * enqueued call, and onResponse covers error status codes as well.
     */
    public interface HttpClientCallback {
        void onFailure(Call<ResponseBody> call, Throwable t);

        void onResponse(Call<ResponseBody> call, Response<ResponseBody> response);
    }

    /**
     * Delegates to SdkManager, so the map's content and key order are whatever
     * SdkManager.getAllParams returns for params.
     */
    public TreeMap<String, String> getAllParams(Map<String, String> params) {
        return SdkManager.getInstance().getAllParams(params);
    }

    /**
     * Fetched from SdkManager on each request, so changes SdkManager makes between calls show up
     * in later requests. The TreeMap type keeps the keys in sorted order.
     */
    public TreeMap<String, String> getPublicParams() {
        return SdkManager.getInstance().getPublicParams();
    }

    /**
     * Delegates to SdkManager. It differs from getAllParams in which SdkManager method shapes the
     * caller's map.
     */
    public TreeMap<String, String> getPublicParamsForPartner(Map<String, String> params) {
        return SdkManager.getInstance().getPublicParamsForPartner(params);
    }
}
