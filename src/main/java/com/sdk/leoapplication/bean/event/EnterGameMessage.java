/*
 * Event object whose only data is a public, mutable message string.
 */
package com.sdk.leoapplication.bean.event;

/**
 * 登录完成，进入游戏
 **/
public class EnterGameMessage {
    public String message;

    public EnterGameMessage(String message) {
        this.message = message;
    }
}
