/*
 * Holds the SDK's shared string constants: the server base address and URLs built from it, SpUtil
 * storage keys, request and order parameter names, local config file names and payment-way codes.
 */
package com.sdk.leoapplication.util;

public class SDKConstantUtil {

    public static final String ERR_PARAM = "\u53c2\u6570\u9519\u8bef";

    public static final String GAME_ID = "GAME_ID";

    /**
     * Base address for RetrofitClient; the login report and the red-packet request both start from
     * it, and the order URLs below append paths to it.
     */
    public static final String GAME_URL = "https://sdk.api.example/";

    public static final String SDK_PLUGIN_NAME = "SDK_PLUGIN";

    public static final String LOCAL_STORAGE_NAME="LeoAppStorage";
    /**
     * LoginDataUtil writes the account name under this key, an empty string under the password
     * key, the sdk_token under the token key and the user id under the user-id key.
     */
    public static final String LOCAL_STORAGE_USERNAME="username";
    public static final String LOCAL_STORAGE_PASSWORD="password";
    public static final String LOCAL_STORAGE_TOKEN="user_token";
    public static final String LOCAL_STORAGE_USER_ID = "user_id";
    public static final String LOCAL_LIST_USERS="userList";

    public static final String DEBUG = "debug";


    public static final String ORDER_CP_PRODUCT_NAME = "cp_product_name";


    public static final String LOGIN_BY_ACCOUNT = "1";//登录方式-账号登录

    public static final String LOGIN_BY_TOKEN = "2";//登录方式-token

    /*
     * SDK服务器交互所使用的参数名称
     * */

    /**
     * 跟服务器交互的请求主地址。
     */

    public static final String SDK_ORDER_ID_URL = GAME_URL + "partner/order";
    /**
     * Resolves to the base address followed by partner/pay, just as the order URL above appends
     * partner/order.
     */
    public static final String SDK_DELIVER_URL = GAME_URL + "partner/pay";

    /**
     * 跟服务器交互的请求参数名
     */
    public static final String SDK_GAME_NAME = "game_name";
    public static final String SDK_APP_ID = "appId";
    public static final String SDK_APP_KEY = "appKey";
    /**
     * The constant name differs from the wire name: requests send this parameter as ad_code.
     */
    public static final String SDK_CHANNEL_ID = "ad_code";
    /**
     * Has the same value as ORDER_GAME_ID, while GAME_ID above is a different, upper-case string.
     */
    public static final String SDK_GAME_ID = "game_id";
    public static final String SDK_GAME_PKG = "game_pkg";
    public static final String SDK_PARTNER_ID = "partner_id";

    //本地game_config配置文件
    public static final String SDK_CONFIG_NAME = "357pk_game.json";

    //本地channel_config配置文件
    public static final String SDK_CHANNEL_NAME = "357pk_channel.json";

    public static final String WX_PAY_WAY = "1";
    public static final String ALI_PAY_WAY = "3";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String SDK_VERSION = "1.0.0";

    /**
     * Not final, unlike the other constants, so it can be reassigned at run time.
     */
    public static String KEY = "YOUR_KEY";

    public static final String ORDER_GAME_ID = "game_id";
    public static final String ORDER_UUID = "uuid";
    public static final String ORDER_TOKEN = "token";
    public static final String ORDER_CP_OTHER = "cp_other";
    public static final String ORDER_CP_ORDER_MONEY = "cp_order_money";
    public static final String ORDER_CP_SERVICE_ID = "cp_service_id";
    public static final String ORDER_CP_ROLE_NAME = "cp_role_name";
    public static final String ORDER_CP_ROLE_LEVEL = "cp_role_level";
    public static final String ORDER_CP_ROLE_ID = "cp_role_id";
    public static final String ORDER_CHANNEL = "channel";
}
