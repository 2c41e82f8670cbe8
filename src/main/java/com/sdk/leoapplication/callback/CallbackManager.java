package com.sdk.leoapplication.callback;

/**
 * Process-wide holder of the game's result callback.
 */
public class CallbackManager {
    public static SdkResultCallback mResultCallback;
}
