package com.sdk.leoapplication.util.onelogin;

import org.json.JSONObject;

/**
 * Result of the one-click login flow: code 1 means not logged in (failed or cancelled), code 2
 * means the server login succeeded and result is its whole response. Both methods do nothing by
 * default.
 */
public class OneLoginResult {

    public void onResult(int code) {

    }

    public void onResult(int code, JSONObject result) {

    }
}
