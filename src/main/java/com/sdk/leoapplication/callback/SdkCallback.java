package com.sdk.leoapplication.callback;

import org.json.JSONObject;

/**
 * Generic success/fail callback; the JSON forms carry server data, the no-arg forms are plain signals.
 */
public interface SdkCallback {
    void onSuccess(JSONObject jsonObject);

    void onSuccess();

    void onFail(JSONObject jsonObject);

    void onFail();
}
