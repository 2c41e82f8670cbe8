/*
 * Activity subclass of BaseActivity whose only override passes onActivityResult straight to the
 * base class.
 */
package com.sdk.leoapplication.ui.activity;

import android.content.Intent;

public class ZRYXActivity extends BaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
