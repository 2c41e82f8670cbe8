/*
 * Stores one LogoutListener and, on doLogout, runs its loginByAccout on the main thread. It runs
 * at once when already there and is posted to the main looper otherwise.
 */
package com.sdk.leoapplication.util;

import android.os.Handler;
import android.os.Looper;

import com.sdk.leoapplication.callback.LogoutListener;

/**
 * Hands an account switch over to the game's logout listener, on the UI thread.
 */
public class Operater {

    private LogoutListener mListener;

    public void setListener(LogoutListener listener) {
        mListener = listener;
    }

    public void doLogout() {
        // Read once into a local, so a setListener from another thread between the check and the
        // call cannot swap or null the listener used.
        final LogoutListener listener = mListener;
        if (listener == null) {
            LogUtil.d("Operater.doLogout: no LogoutListener set");
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.loginByAccout();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.loginByAccout();
                }
            });
        }
    }
}
