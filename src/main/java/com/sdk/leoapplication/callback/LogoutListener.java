package com.sdk.leoapplication.callback;

/**
 * Called when the user logs out or switches account, to go back to the login screen.
 */
public interface LogoutListener {
    void loginByAccout();
}
