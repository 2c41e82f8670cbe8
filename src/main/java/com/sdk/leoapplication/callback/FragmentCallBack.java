package com.sdk.leoapplication.callback;

import androidx.fragment.app.Fragment;

/**
 * Lets a fragment tell its activity which login and register pages are current.
 */
public interface FragmentCallBack {
    void setSelectedFragment(Fragment fragment, Fragment registerFragment);
}
