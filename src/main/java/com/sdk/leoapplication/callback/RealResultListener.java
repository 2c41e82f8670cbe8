package com.sdk.leoapplication.callback;

/**
 * Listener for the result of real-name verification.
 */
public interface RealResultListener {
}
