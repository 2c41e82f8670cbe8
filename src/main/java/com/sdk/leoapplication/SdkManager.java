/*
 * Reads two JSON asset files into static string maps and answers config lookups from them, with
 * fallback defaults. It also builds signed request parameter maps and chooses the SdkImpl that SDK
 * forwards to. init fills the maps once at startup; readSdkConfig and readChannelConfig return a
 * default for missing keys, and readAdCode and readSDK add fallbacks for empty or "test" values.
 * getAllParams and getPublicParams build up the shared paramMap, sign it with formatUrlParam, then
 * hand it off and start a new one. getPublicParamsForPartner does the same in a local map.
 * initChannel caches its first choice in a static field.
 */
package com.sdk.leoapplication;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.ResourceUtils;
import com.sdk.leoapplication.proxy.sdk.ChannelSdkImpl;
import com.sdk.leoapplication.proxy.sdk.GameSdkImpl;
import com.sdk.leoapplication.proxy.sdk.SdkImpl;
import com.sdk.leoapplication.util.DeviceUtil;
import com.sdk.leoapplication.util.MD5Util;
import com.sdk.leoapplication.util.NetWorkCheck;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    /**
     * Values are stored as strings. optString turns numbers or booleans in the JSON into their
     * string form.
     */
    private static final Map<String, String> SDK_PARAMS_MAP = new TreeMap();
    private static final Map<String, String> SDK_CHANNEL_MAP = new TreeMap();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SdkManager instance;
    private String result;
    /**
     * Builds up across getAllParams and getPublicParams and is swapped for an empty map after each
     * getPublicParams, so leftovers from one request do not carry into the next.
     */
    private TreeMap<String, String> paramMap = new TreeMap<>();
    private TreeMap<String, String> payParamMap = new TreeMap<>();
    private boolean tokenFlag;

    /**
     * Static and assigned at most once by initChannel, so the implementation chosen first stays in
     * place even if useSdk changes later through saveSdkConfig.
     */
    static SdkImpl sdkImpl;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (null == instance) {
            instance = new SdkManager();
        }
        return instance;
    }

    public boolean isTokenFlag() {
        return tokenFlag;
    }

    public void setTokenFlag(boolean tokenFlag) {
        this.tokenFlag = tokenFlag;
    }


    /**
     * A config file that cannot be parsed stops startup with a RuntimeException. Keys are added
     * with put, so calling this again overwrites matching keys and keeps the others.
     */
    public void init(Context context) {
        String config = "357pk_game.json";
        String sdk_json_config = ResourceUtils.readAssets2String(config, "utf-8");
        LogUtils.w("读取SDK配置文件", sdk_json_config);
        try {
            JSONObject jsonObject = new JSONObject(sdk_json_config);
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                SDK_PARAMS_MAP.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("解析SDK配置文件失败：" + sdk_json_config);
        }

        String channelConfig = "357pk_channel.json";
        String sdk_channel_config = ResourceUtils.readAssets2String(channelConfig, "");
        try {
            //并将它们放到SDK_CHANNEL_MAP中
            JSONObject jsonObject = new JSONObject(sdk_channel_config);
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                SDK_CHANNEL_MAP.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("解析CHANNEL配置文件失败：" + sdk_channel_config);
        }
        LogUtils.w("解析SDK配置文件结束", SDK_PARAMS_MAP);
    }

    public static String readAdCode() {
        // Falls back to the channel file when the SDK value is missing, empty or "test". Example:
        // SDK "test" and channel "abc" give "abc". If the channel file lacks the key too, the
        // result is "".
        String adCode = SdkManager.readSdkConfig("ad_code");
        if (adCode == null || TextUtils.isEmpty(adCode) || adCode.equals("test")) {
            adCode = SdkManager.readChannelConfig("ad_code");
        }
        return adCode;
    }

    public static String readSDK() {
        String useSdk = SdkManager.readSdkConfig("useSdk");
        // 未配置或为 "test" 时使用默认的 "100"
        if (useSdk == null || TextUtils.isEmpty(useSdk) || useSdk.equals("test")) {
            useSdk = "100";
        }
        return useSdk;
    }

    /**
     * Entries with a null or empty key are dropped. Caller values go in before the public fields,
     * so a caller's "time" or "sign" is overwritten by getPublicParams.
     */
    public TreeMap<String, String> getAllParams(Map<String, String> params) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
        for (int i = 0; i < entries.size(); i++) {
            Map.Entry<String, String> entry = entries.get(i);
            if (!TextUtils.isEmpty(entry.getKey())) {
                String key = entry.getKey();
                String value = entry.getValue();
                paramMap.put(key, value);
            }
        }
        return getPublicParams();
    }

    public TreeMap<String, String> getPublicParams() {
        // The public fields replace any same-named entries already in paramMap.
        paramMap.put("game_id", SdkManager.readSdkConfig("game_id"));
        paramMap.put("game_pkg", SdkManager.readSdkConfig("game_pkg"));
        paramMap.put("partner_id", SdkManager.readSdkConfig("partner_id"));
        paramMap.put("ad_code", SdkManager.readAdCode());
        paramMap.put("uuid", DeviceUtil.getImei());
        paramMap.put("onekey", DeviceUtil.getOneDeviceId());
        paramMap.put("oaid", DeviceUtil.getOaid());
        paramMap.put("is_emulator", DeviceUtil.isEmulator() ? "1" : "0");
        paramMap.put("sess_id", SDK.getInstance().getSessionId());
        paramMap.put("dname", DeviceUtil.getDeviceName());
        paramMap.put("net_type", NetWorkCheck.getNetWork(SDK.getInstance().getApplication()));
        paramMap.put("os_ver", Build.VERSION.RELEASE);
        paramMap.put("sdk_ver", "1.0.0");
        paramMap.put("game_ver", DeviceUtil.getVersionName());
        paramMap.put("ver_code", DeviceUtil.getVersionCode());
        paramMap.put("device", "1");
        paramMap.put("time", System.currentTimeMillis() + "");
        // Must be the last put: the sign covers every entry added so far, including the caller's,
        // and does not include "sign" itself.
        paramMap.put("sign", createSign());
        // hand this map over and start the next call from fresh params
        TreeMap<String, String> params = paramMap;
        paramMap = new TreeMap<>();
        return params;
    }

    public TreeMap<String, String> getPublicParamsForPartner(Map<String, String> params) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        List<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
        for (int i = 0; i < entries.size(); i++) {
            Map.Entry<String, String> entry = entries.get(i);
            if (!TextUtils.isEmpty(entry.getKey())) {
                String key = entry.getKey();
                String value = entry.getValue();
                treeMap.put(key, value);
            }
        }
        treeMap.put("game_id", SdkManager.readSdkConfig("game_id"));
        treeMap.put("game_pkg", SdkManager.readSdkConfig("game_pkg"));
        treeMap.put("partner_id", SdkManager.readSdkConfig("partner_id"));
        // Reads ad_code from the channel file only, unlike getPublicParams, which goes through
        // readAdCode's fallback.
        treeMap.put("ad_code", SdkManager.readChannelConfig("ad_code"));
        treeMap.put("uuid", DeviceUtil.getImei());
        treeMap.put("onekey", DeviceUtil.getOneDeviceId());
        treeMap.put("oaid", DeviceUtil.getOaid());
        treeMap.put("is_emulator", DeviceUtil.isEmulator() ? "1" : "0");
        treeMap.put("sess_id", SDK.getInstance().getSessionId());
        treeMap.put("dname", DeviceUtil.getDeviceName());
        treeMap.put("net_type", NetWorkCheck.getNetWork(SDK.getInstance().getApplication()));
        treeMap.put("os_ver", Build.VERSION.RELEASE);
        treeMap.put("sdk_ver", "1.0.0");
        treeMap.put("game_ver", DeviceUtil.getVersionName());
        treeMap.put("ver_code", DeviceUtil.getVersionCode());
        treeMap.put("device", "1");
        treeMap.put("time", System.currentTimeMillis() + "");
        // Signs the local map before "sign" is added, so the result does not depend on the shared
        // paramMap.
        treeMap.put("sign", createSignParam(treeMap));
        return treeMap;
    }

    public String createSignParam(Map<String, String> params) {
        return formatUrlParam(params, "utf-8", true);
    }

    /**
     * Overwrites any value loaded by init. A change to "useSdk" affects initChannel only until
     * sdkImpl is cached.
     */
    public static void saveSdkConfig(String key, String value) {
        if (key == null || value == null) {
            throw new NullPointerException();
        }
        SDK_PARAMS_MAP.put(key, value);
    }

    private String createSign() {
        return formatUrlParam(paramMap, "utf-8", true);
    }

    /**
     * Sorts entries by their original key, skips empty keys, URL-encodes each value and joins them
     * as k=v&. It then drops the trailing & and appends ConstantUtil.KEY before hashing. Example:
     * {b:"2", a:"x y"} gives "a=x+y&b=2" plus KEY. Lower-casing happens after sorting, so the
     * order follows the keys' original case. Any exception returns "": an empty map makes
     * substring(0, -1) throw, and so does a null value.
     */
    public static String formatUrlParam(Map<String, String> params, String charSet, boolean lowerCaseKeys) {
        String sign = "";
        try {
            List<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, String> entry : entries) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    String k = entry.getKey();
                    String v = URLEncoder.encode(entry.getValue(), charSet);
                    if (lowerCaseKeys) {
                        stringBuffer.append(k.toLowerCase() + "=" + v);
                    } else {
                        stringBuffer.append(k + "=" + v);
                    }
                    stringBuffer.append("&");
                }
            }
            String signSource = stringBuffer.substring(0, stringBuffer.length() - 1) + ConstantUtil.KEY;
            sign = MD5Util.md5(signSource).toLowerCase();
            // 签名去掉最后一个字符
            if (!sign.isEmpty()) {
                sign = sign.substring(0, sign.length() - 1);
            }
        } catch (Exception e) {
            sign = "";
        }
        return sign;
    }

    /**
     * 读取SDK的配置
     */
    public static String readSdkConfig(String key) {
        // A missing key reads as "", which callers such as readSDK and readAdCode treat the same
        // as an empty value.
        return readSdkConfig(key, "");
    }

    /**
     * 读取SDK配置
     */
    public static String readSdkConfig(String key, String defaultValue) {
        String value = SDK_PARAMS_MAP.get(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 读取渠道的配置
     */
    public static String readChannelConfig(String key) {
        // A missing key reads as "", so readAdCode can return "" when neither file has ad_code.
        return readChannelConfig(key, "");
    }

    /**
     * 读取渠道配置
     */
    public static String readChannelConfig(String key, String defaultValue) {
        String value = SDK_CHANNEL_MAP.get(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    public static String getUrlPrivacy() {
        // The built-in address is used only when URL_Privacy is absent from the SDK config.
        return SdkManager.readSdkConfig("URL_Privacy", "http://static.resource.example/pages/privacy_vivo.html");
    }

    /**
     * Example: useSdk "test" or missing gives "100" and GameSdkImpl; any other value gives
     * ChannelSdkImpl. Once sdkImpl is set, neither branch replaces it.
     */
    protected SdkImpl initChannel() {
        switch (SdkManager.readSDK()) {
            case "100":
                if (sdkImpl == null) {
                    sdkImpl = new GameSdkImpl();
                }
                break;
            default:
                if (sdkImpl == null) {
                    sdkImpl = new ChannelSdkImpl();
                }
                break;
        }
        return sdkImpl;
    }
}
