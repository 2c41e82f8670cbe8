/*
 * Interface that callers implement to receive three parameterless click notifications.
 */
package com.sdk.leoapplication.callback;

public interface FloatMenuCallback {
    void clickAccount();
    void clickUser();
    void clickImg();
}
