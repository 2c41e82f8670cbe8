package com.sdk.leoapplication.util.onelogin.holder;

/**
 * Holds the current one-click login page style (0 portrait, 1 landscape).
 */
public class Holder {

    private static final Holder INSTANCE = new Holder();

    private int oneLoginStyle;

    public static Holder with() {
        return INSTANCE;
    }

    public int getOneLoginStyle() {
        return oneLoginStyle;
    }

    public void setOneLoginStyle(int oneLoginStyle) {
        this.oneLoginStyle = oneLoginStyle;
    }
}
