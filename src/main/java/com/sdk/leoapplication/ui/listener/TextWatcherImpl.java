package com.sdk.leoapplication.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * No-op TextWatcher, so a caller overrides only the methods it needs.
 */
public class TextWatcherImpl implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
