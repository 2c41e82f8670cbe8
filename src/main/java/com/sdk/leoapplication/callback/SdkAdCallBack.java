package com.sdk.leoapplication.callback;

/**
 * Ad lifecycle callback invoked by the ad plugin.
 */
public interface SdkAdCallBack {
    void adLoadSuccess();

    void adLoadFail();

    void adShow();

    void adFail();

    void adClick();

    void adClose();

    void adReWord();
}
