/*
 * Declares the SDK's HTTP requests for Retrofit; each method returns an unsent Call<ResponseBody>
 * that the caller must enqueue or execute and then parse, as SdkController.partnerLogin does with
 * loginVerifyToken. Most relative URLs are a query string naming a server method, such as
 * ?method=user.login, resolved against the base URL of the Retrofit instance that creates the
 * interface. Every POST but uploadImage is form-encoded: named @Field values plus a TreeMap of
 * further fields, which Retrofit writes in the map's sorted iteration order. Some methods share
 * one server method and differ only in the fields they send.
 */
package com.sdk.leoapplication.model.remote.api;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface Apis {

    @FormUrlEncoded
    @POST("?method=user.getUserInfo")
    Call<ResponseBody> floatBallGetUserInfo(@Field("sdk_token") String token, @FieldMap TreeMap<String, String> map);

    /**
     * Sends only the phone field; with no map, none of the extra fields other methods carry go
     * with this request.
     */
    @FormUrlEncoded
    @POST("?method=user.phoneIfBind")
    Call<ResponseBody> phoneIfBind(@Field("phone") String phone);

    /**
     * All form fields come from map, in sorted key order, so the caller must put every one it
     * needs there.
     */
    @FormUrlEncoded
    @POST("?method=user.getRandUser")
    Call<ResponseBody> randomRegister(@FieldMap TreeMap<String, String> map);

    /**
     * The token goes under form key token, where floatBallGetUserInfo uses sdk_token.
     */
    @FormUrlEncoded
    @POST("?method=user.getUserInfoByToken")
    Call<ResponseBody> userInfoByToken(@Field("token") String token, @FieldMap TreeMap<String, String> map);


    @FormUrlEncoded
    @POST("?method=user.isShowVipInfo")
    Call<ResponseBody> showVipInfo(@Field("sdk_token") String sdk_token, @Field("roleid") String roleid, @Field("server_id") String server_id, @FieldMap TreeMap<String, String> map);

    /**
     * Sends the same fields as showVipInfo plus uid, under a different server method.
     */
    @FormUrlEncoded
    @POST("?method=user.showTips")
    Call<ResponseBody> showTips(@Field("uid") String uid, @Field("sdk_token") String sdk_token, @Field("roleid") String roleid, @Field("server_id") String server_id, @FieldMap TreeMap<String, String> map);

    @FormUrlEncoded
    @POST("?method=user.sendSmsCode")
    Call<ResponseBody> sendCode(@Field("phone") String phone, @Field("uid") String uid, @Field("type") String type, @FieldMap TreeMap<String, String> map);

    /**
     * Pairs with sendCode: both send phone and uid, and this one adds the code field.
     */
    @FormUrlEncoded
    @POST("?method=user.bindPhone")
    Call<ResponseBody> bindPhone(@Field("phone") String phone, @Field("uid") String uid, @Field("code") String code, @FieldMap TreeMap<String, String> map);


    @FormUrlEncoded
    @POST("?method=user.editPwd")
    Call<ResponseBody> modifyPsw(@Field("phone") String phone, @Field("code") String code, @Field("password") String password, @FieldMap TreeMap<String, String> map);

    /**
     * Unlike modifyPsw, every field here must come from map.
     */
    @FormUrlEncoded
    @POST("?method=user.editPwdByOld")
    Call<ResponseBody> modifyPswByOld(@FieldMap TreeMap<String, String> map);


    /**
     * Four named fields plus map; if map repeats one of these keys, Retrofit writes both pairs
     * into the body.
     */
    @FormUrlEncoded
    @POST("?method=user.reportedLoginout")
    Call<ResponseBody> uploadUserLoginout(@Field("uid") String uid, @Field("game_id") String game_id, @Field("user_action_type") String user_action_type, @Field("sess_id") String sess_id, @FieldMap TreeMap<String, String> map);


    /**
     * Sends the same username and password fields as accountRegister; only the server method
     * differs.
     */
    @FormUrlEncoded
    @POST("?method=user.login")
    Call<ResponseBody> userLogin(@Field("username") String username, @Field("password") String password, @FieldMap TreeMap<String, String> map);

    @FormUrlEncoded
    @POST("?method=user.userReg")
    Call<ResponseBody> accountRegister(@Field("username") String username, @Field("password") String password, @FieldMap TreeMap<String, String> map);

    /**
     * Sends only code_url, with no map.
     */
    @FormUrlEncoded
    @POST("?method=pay.createQrcode")
    Call<ResponseBody> createQrcode(@Field("code_url") String code_url);

    @FormUrlEncoded
    @POST("?method=pay.check")
    Call<ResponseBody> checkOrderId(@Field("order_id") String order_id, @FieldMap TreeMap<String, String> map);

    /**
     * A GET: order_id and the map entries are appended after the fixed method parameter, giving a
     * query like ?method=pay.check2&order_id=42 followed by the map keys in sorted order.
     */
    @GET("?method=pay.check2")
    Call<ResponseBody> checkOrderId2(@Query("order_id") String order_id, @QueryMap TreeMap<String, String> map);

    @FormUrlEncoded
    @POST("?method=user.tokenLogin")
    Call<ResponseBody> tokenLogin(@Field("user_id") String user_id, @Field("sdk_token") String sdk_token, @FieldMap TreeMap<String, String> map);

    /**
     * The only path-style URL here; the relative path partner/auth is resolved against the base
     * URL, and all fields come from map.
     */
    @FormUrlEncoded
    @POST("partner/auth")
    Call<ResponseBody> loginVerifyToken(@FieldMap TreeMap<String, String> map);


    @FormUrlEncoded
    @POST("?method=user.init")
    Call<ResponseBody> reportActive(@Field("install") String install, @Field("version") String version, @FieldMap TreeMap<String, String> map);


    /**
     * Both loginV4 overloads post to the same server method; passing null for password here sends
     * the same fields as the overload below, since Retrofit drops null fields.
     */
    @FormUrlEncoded
    @POST("?method=user.loginV4")
    Call<ResponseBody> registerByPhone(@Field("phone") String phone, @Field("code") String code, @Field("password") String password, @FieldMap TreeMap<String, String> map);

    @FormUrlEncoded
    @POST("?method=user.loginV4")
    Call<ResponseBody> registerByPhone(@Field("phone") String phone, @Field("code") String code, @FieldMap TreeMap<String, String> map);

    /**
     * Eight named fields, written in the order declared, then the map entries in sorted key order.
     */
    @FormUrlEncoded
    @POST("?method=user.oneLogin")
    Call<ResponseBody> oneKeyLogin(@Field("process_id") String process_id, @Field("token") String token,
                                   @Field("timestamp") String timestamp, @Field("is_h5") String is_h5,
                                   @Field("authcode") String authcode, @Field("partner_id") String partner_id,
                                   @Field("game_id") String game_id, @Field("game_pkg") String game_pkg,
                                   @FieldMap TreeMap<String, String> map);


    /**
     * Fourteen named order fields; money and the other values go out as the strings passed in,
     * with no formatting here.
     */
    @FormUrlEncoded
    @POST("?method=pay.order")
    Call<ResponseBody> requestOrderId(@Field("uid") String uid,
                                      @Field("user_id") String user_id,
                                      @Field("partner_out") String partner_out,
                                      @Field("is_hd_pay") String is_hd_pay,
                                      @Field("product_id") String product_id,
                                      @Field("product_name") String product_name,
                                      @Field("product_desc") String product_desc,
                                      @Field("money") String money,
                                      @Field("role_id") String role_id,
                                      @Field("role_name") String role_name,
                                      @Field("cp_bill") String cp_bill,
                                      @Field("extension") String extension,
                                      @Field("server_id") String server_id,
                                      @Field("server_name") String server_name,
                                      @FieldMap TreeMap<String, String> map);

    /**
     * Takes two field maps: entries of map are written first, in that map's own iteration order,
     * then those of map2 in sorted key order.
     */
    @FormUrlEncoded
    @POST("?method=user.log")
    Call<ResponseBody> reportEvent(@Field("user_id") String user_id, @Field("user_name") String user_name, @Field("role_id") String role_id, @Field("role_name") String role_name, @Field("role_level") String role_level, @Field("server_id") String server_id, @Field("server_name") String server_name, @Field("type") String type, @Field("event") String event, @FieldMap Map<String, String> map, @FieldMap TreeMap<String, String> map2);

    /**
     * Posts to the same user.log method as the reportEvent overloads and differs from them only in
     * the fields it sends.
     */
    @FormUrlEncoded
    @POST("?method=user.log")
    Call<ResponseBody> reportRole(@Field("user_id") String user_id, @Field("user_name") String user_name, @Field("role_id") String role_id, @Field("role_name") String role_name, @Field("role_level") String role_level, @Field("server_id") String server_id, @Field("server_name") String server_name, @Field("type") String type, @FieldMap TreeMap<String, String> map);

    @FormUrlEncoded
    @POST("?method=user.log")
    Call<ResponseBody> reportEvent(@Field("type") String type, @Field("event") String event, @FieldMap Map<String, String> map, @FieldMap TreeMap<String, String> map2);

    /**
     * The smallest user.log request: type, event and the map.
     */
    @FormUrlEncoded
    @POST("?method=user.log")
    Call<ResponseBody> reportEvent(@Field("type") String type, @Field("event") String event, @FieldMap TreeMap<String, String> map);

    @GET("?ct=play&ac=h5sdk")
    Call<ResponseBody> showFloatBallUrl(@Query("partner_id") String partner_id,
                                        @Query("game_id") String game_id,
                                        @Query("game_pkg") String game_pkg,
                                        @Query("ad_code") String ad_code,
                                        @Query("isApk") String isApk
    );

    /**
     * Same GET as the overload above with a version query parameter added; neither takes a map,
     * and null values are left out of the query string.
     */
    @GET("?ct=play&ac=h5sdk")
    Call<ResponseBody> showFloatBallUrl(@Query("partner_id") String partner_id,
                                        @Query("game_id") String game_id,
                                        @Query("game_pkg") String game_pkg,
                                        @Query("ad_code") String ad_code,
                                        @Query("version") String version,
                                        @Query("isApk") String isApk
    );

    @FormUrlEncoded
    @POST("?method=user.advertActionLog")
    Call<ResponseBody> advertActionLog(
            @Field("advert_type") String advert_type,
            @Field("advert_status") String advert_status,
            @Field("sdk_token") String sdk_token,
            @FieldMap TreeMap<String, String> map
    );

    @Multipart
    @POST("?method=kefu.upload.index&is_cdn=1&allow=pic")
    Call<ResponseBody> uploadImage(@Part MultipartBody.Part part);

    /**
     * Sends the same eight named fields as reportRole, to user.tipsOnline.
     */
    @FormUrlEncoded
    @POST("?method=user.tipsOnline")
    Call<ResponseBody> tipsOnline(@Field("user_id") String user_id,
                                  @Field("user_name") String user_name,
                                  @Field("type") String type,
                                  @Field("role_id") String role_id,
                                  @Field("role_name") String role_name,
                                  @Field("role_level") String role_level,
                                  @Field("server_id") String server_id,
                                  @Field("server_name") String server_name,
                                  @FieldMap TreeMap<String, String> map
    );

    /**
     * Sends the truename and idno fields with sdk_token.
     */
    @FormUrlEncoded
    @POST("?method=user.editIdCheck")
    Call<ResponseBody> authenticationByGov(@Field("sdk_token") String sdk_token,
                                           @Field("truename") String truename,
                                           @Field("idno") String idno,
                                           @FieldMap TreeMap<String, String> map
    );

    /**
     * The redPack methods below all send sdk_token; init, hasRedPack and createRoleRedPack also
     * send server_id and role_id, hasRedPack adds type, and buyCard adds order_id.
     */
    @FormUrlEncoded
    @POST("?method=ball.redPack.init")
    Call<ResponseBody> redPackInit(@Field("server_id") String server_id,
                                             @Field("role_id") String role_id,
                                             @Field("sdk_token") String sdk_token,
                                             @FieldMap TreeMap<String, String> map
    );

    @FormUrlEncoded
    @POST("?method=ball.redPack.hasRedPack")
    Call<ResponseBody> showRedPack(
            @Field("type") String type,
            @Field("server_id") String server_id,
            @Field("role_id") String role_id,
            @Field("sdk_token") String sdk_token,
            @FieldMap TreeMap<String, String> map
    );

    @FormUrlEncoded
    @POST("?method=ball.redPack.createRoleRedPack")
    Call<ResponseBody> createRoleRedPack(@Field("server_id") String server_id,
                                         @Field("role_id") String role_id,
                                         @Field("sdk_token") String sdk_token,
                                         @FieldMap TreeMap<String, String> map
    );

    @FormUrlEncoded
    @POST("?method=ball.redPack.getUserYearcard")
    Call<ResponseBody> getUserYearcard(@Field("sdk_token") String sdk_token,
                                       @FieldMap TreeMap<String, String> map
    );

    @FormUrlEncoded
    @POST("?method=ball.redPack.buyCard")
    Call<ResponseBody> buyCard(@Field("sdk_token") String sdk_token,
                               @Field("order_id") String order_id,
                               @FieldMap TreeMap<String, String> map
    );

    /**
     * The int fields are sent as decimal text, so an action_type of 2 goes out as "2"; the user ID
     * goes under form key uid despite the parameter name.
     */
    @FormUrlEncoded
    @POST("?method=platform.ActivityPopup.activityPopupActionLog")
    Call<ResponseBody> activityPopupActionLog(
            @Field("uid") String user_id,
            @Field("sdk_token") String sdk_token,
            @Field("action_type") int action_type,
            @Field("activity_popup_id") int activity_popup_id,
            @Field("show_number") int show_number,
            @FieldMap TreeMap<String, String> map
    );


    /**
     * Uses the same uid and sdk_token fields as activityPopupActionLog, without the action
     * details.
     */
    @FormUrlEncoded
    @POST("?method=platform.ActivityPopup.userActivityPopupList")
    Call<ResponseBody> userActivityPopupList(
            @Field("uid") String user_id,
            @Field("sdk_token") String sdk_token,
            @FieldMap TreeMap<String, String> map
    );
}
