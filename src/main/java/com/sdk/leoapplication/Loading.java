/*
 * Builds a dialog that cannot be cancelled, fills the window and shows a loading text. The layout
 * and the text view are looked up by resource name through ResourcesUtil, so "loading" and
 * "tv_load_dialog" must exist in the app's resources.
 */
package com.sdk.leoapplication;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.leoapplication.util.ResourcesUtil;

/**
 * Full-screen dialog shown while the game page loads.
 */
public class Loading extends Dialog {

    public Loading(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(ResourcesUtil.getLayoutId(context, "loading"));
        // Back and outside taps cannot close it, so the code that shows it must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        TextView tvLoad = findViewById(ResourcesUtil.getViewId(context, "tv_load_dialog"));
        // Replaces any text the layout holds.
        tvLoad.setText("游戏加载中，请稍候...");
    }
}
