package com.sdk.leoapplication.callback;

/**
 * Click and current-page callback of the activity carousel.
 */
public interface OnAutoViewPagerItemClickListener {
    void onItemClick(int jumpType, String jumpParam, String jumpAppKey, String errorMsg, String tipsMsg);

    void onItemParameter(int jumpType, String jumpParam, String jumpAppKey, String errorMsg, String tipsMsg, int id, int position);
}
