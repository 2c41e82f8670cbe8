package com.sdk.leoapplication.callback;

import org.json.JSONObject;

/**
 * No-op SdkCallback, so a caller overrides only the callbacks it needs.
 */
public class SdkCallbackImpl implements SdkCallback {

    @Override
    public void onSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(JSONObject jsonObject) {

    }

    @Override
    public void onFail() {

    }
}
