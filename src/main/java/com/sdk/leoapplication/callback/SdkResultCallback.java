package com.sdk.leoapplication.callback;

import org.json.JSONObject;

/**
 * Game-facing result channel for SDK events (init, login, logout, pay); data may be null.
 */
public interface SdkResultCallback {
    void onResult(int code, JSONObject data);
}
