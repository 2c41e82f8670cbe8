/*
 * Gives the IPluginProxy lifecycle, result, channel, login, pay and role hooks empty bodies.
 * onBackPressed is the only hook that returns a value.
 */
package com.sdk.leoapplication.proxy.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.leoapplication.model.bean.PayParam;
import com.sdk.leoapplication.model.bean.RoleParam;

/**
 * No-op base for channel plugins, so a plugin overrides only the hooks it needs.
 */
public abstract class PluginProxy implements IPluginProxy {

    @Override
    public void attachBaseContext(Application context) {

    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Context context, Activity activity) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Left empty, so a plugin that does not override it does no channel setup.
     */
    @Override
    public void initChannelSDK() {

    }

    /**
     * The login, logout and pay hooks do nothing and fire no callback here. A subclass for a
     * channel that handles these must override them to report any result.
     */
    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void pay(PayParam payParam) {

    }

    /**
     * The role hooks receive the RoleParam of role creation, game entry and level-up, and this
     * base ignores it.
     */
    @Override
    public void createRole(RoleParam roleParam) {

    }

    @Override
    public void enterGame(RoleParam roleParam) {

    }

    @Override
    public void roleUpLevel(RoleParam roleParam) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returns false: the plugin does not handle the back key.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * State saving and configuration changes are ignored here. A subclass that must keep state
     * across activity recreation overrides onSaveInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
