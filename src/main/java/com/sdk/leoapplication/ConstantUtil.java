/*
 * Holds the SDK's shared constants: server and page addresses, plugin class names, storage and
 * configuration key names, login source codes and handler message values. Most fields are final,
 * but FLOATBALLINDEX, QRCODE_URL and KEY are mutable statics that any code can reassign at
 * runtime, so readers see whatever was written last.
 */
package com.sdk.leoapplication;

/**
 * SDK常量
 */
public class ConstantUtil {

    /**
     * Unlike FLOAT_BALL_INDEX, this one starts empty and is not final, so readers get "" until
     * some code assigns it.
     */
    public static String FLOATBALLINDEX = "";//浮球index
    public static final String FLOAT_BALL_INDEX = "http://sdk.api.gamesdk.example/game/";//浮球index
    /**
     * Ends with "&" so request parameters can be appended directly.
     */
    public static String QRCODE_URL = "http://sdk.api.gamesdk.example/?method=pay.createQrcode&";//二维码支付地址
    public static final String STATIC_RESOURCE_URL = "http://static.resource.gamesdk.example/";//静态资源地址
    /**
     * The page addresses are built by concatenating STATIC_RESOURCE_URL when the class loads, so
     * changing that base changes all four pages.
     */
    public static final String DEFAULT_USER_AGREEMENT_URL = STATIC_RESOURCE_URL + "pages/agreement.html";//默认用户协议页面 地址
    public static final String USER_URL = STATIC_RESOURCE_URL + "pages/agreement_jiangtun.html";//用户协议页面 地址
    public static final String DEFAULT_OTHER_SDK_AGREEMENT = STATIC_RESOURCE_URL + "pages/other_sdk_agreement.html";//默认第三方SDK隐私政策页面 地址
    public static final String PRIVACY_URL = STATIC_RESOURCE_URL + "pages/privacy_vivo.html";//隐私政策页面 地址
    public static final String SDK_URL = "http://sdk.api.gamesdk.example/";//接口地址
    /**
     * Ends with "&" after ct=play so further parameters can be appended.
     */
    public static final String H5GAME_INDEX = SDK_URL + "game/?ct=play&";//游戏页
    public static final String SDK_PAY_URL = "http://sdk.api.gamesdk.example/?method=pay.pay";//支付地址

    public final static String ACTIVITY_MAIN_NAME = "activity_main_name";//main所在的Activity

    /**
     * These are plain strings the compiler does not check, so they must match the package and
     * class names exactly.
     */
    public static final String SDK_CHANNEL_CLASS_NAME = "com.sdk.leoapplication.proxy.sdk.ChannelSdkImpl";//渠道插件的类名
    public static final String SDK_GAME_CLASS_NAME = "com.sdk.leoapplication.proxy.sdk.GameSdkImpl";//游戏插件的类名

    public static final String SDK_APP_ID = "appId";
    public static final String SDK_APP_KEY = "appKey";

    /**
     * Not final, so it can be replaced at runtime and readers see the current value.
     */
    public static String KEY = "YOUR-SDK-KEY";//默认密钥

    /*********************************************************本地存储key********************************************************************/
    public static final String LOCAL_LIST_USERS = "userList";// 账号的字符串
    /**
     * These are key names used for local storage, not the stored values.
     */
    public static final String LOCAL_STORAGE_NAME = "LeoAppStorage";//默认保存本地storage名称
    public static final String LOCAL_STORAGE_USERNAME = "username";//本地字段用户名称
    public static final String LOCAL_STORAGE_PASSWORD = "password";//本地字段用户密码
    public static final String LOCAL_STORAGE_TOKEN = "user_token";//本地字段用户token
    public static final String LOCAL_STORAGE_USER_ID = "user_id";//本地保存用户id
    /*********************************************************接口传递参数名字***************************************************************/
    /*
     *  接口来源 1-账号密码  2-token
     * */
    public final static String LOGIN_BY_ACCOUNT = "1";
    /**
     * Compared as strings, so the two login sources are "1" and "2", not numbers.
     */
    public final static String LOGIN_BY_TOKEN = "2";


    /*********************************************************SDK参数***************************************************************/
    public static final String SDK_VERSION = "1.0.0";//当前sdk版本号

    /*********************************************************handler消息值***************************************************************/
    public static final int CANCEL = 1;//取消
    /**
     * Message codes must stay distinct; CANCEL is 1 and this is 2, so a new code should use
     * neither.
     */
    public static final int LOGINSUCCESS = 2;//登录成功
    /**
     * This is a message text, not a code, even though it sits among the handler values.
     */
    public static final String ERR_PARAM = "参数错误";//参数错误

    /*******************************************资源来源方的key NAME****************************************************/
    public static final String SDK_KUAISHOU_KEY_NAME = "SDK_KUAISHOU_NAME";//快手key名称
    public static final String SDK_GDT_KEY_NAME = "SDK_GDT_KEY";//广点通key名称
    public static final String SDK_TOUTIAO_KEY_NAME = "SDK_TOUTIAO_NAME";//头条key名称


    public static final String ONE_LOGIN = "oneLogin";
    public static final String H5SDK = "h5Sdk";//是否是H5
    public static final String SDK_USESDK = "useSdk";//是否使用SDK

    public final static String NORMAL = "NORMAL";
    public static final String TOKEN_LOGIN = "token_login";//是否token登录

    public static final String URL_PRIVACY = "URL_Privacy";//隐私需求地址
    public static final String IS_NEED_PRIVACY_INSTRUCTIONS = "is_need_privacy_instructions";//是否需要隐私协议
    public static final String IS_CHANGE2PACKAGE = "is_change2Package";//是否换包
    /**
     * These string codes reuse "1" and "2", the same values as the login sources, so only context
     * tells them apart.
     */
    public static final String LevelUp = "1";//官包类型（升级）
    public static final String Shopping = "2";//官包类型（购物）

    public static final String USER_AGREE_AGREEMENT_INSTRUCTIONS = "user_agree_agreement_instructions";//用户是否同意协议

    /*******************************************************插件及渠道参数*******************************************************************************/

    public static final String SDK_STATISTICS_PLUGIN_NAME = "SDK_STATISTICS_PLUGIN";//统计插件
    public static final String SDK_AD_PLUGIN_NAME = "SDK_AD_PLUGIN";//广告插件
    public static final String SDK_PLUGIN_NAME = "SDK_PLUGIN";//插件
    public static final String SDK_CHANNEL_ID_NAME = "SDK_CHANNEL_ID";//渠道id
    public static final String SDK_GDT_ID_NAME = "SDK_GDT_ID";//广点通渠道id
    public static final String SDK_KUAISHOU_ID_NAME = "SDK_KUAISHOU_ID";//快手渠道id
    public static final String SDK_TOUTIAO_ID_NAME = "SDK_TOUTIAO_ID";//头条渠道id

    public final static String APP_ID_OL = "appidol";
    public final static String APP_KEY_OL = "appkeyol";

    /**
     * These two are configuration file names, while the keys below name fields read from them.
     */
    public static final String SDK_CONFIG_NAME = "357pk_game.json";//SDK配置
    public static final String SDK_CHANNEL_NAME = "357pk_channel.json";//渠道配置
    public static final String SDK_GAME_PKG = "game_pkg";//游戏包名
    public static final String SDK_GAME_NAME = "game_name";//游戏名
    public static final String SDK_GAME_ID = "game_id";//游戏id
    /**
     * The value is "ad_code", a different key from SDK_CHANNEL_ID_NAME, whose value is
     * "SDK_CHANNEL_ID"; the two names are easy to confuse.
     */
    public static final String SDK_CHANNEL_ID = "ad_code";//渠道id
    public static final String SDK_PARTNER_ID = "partner_id";//平台id
}
