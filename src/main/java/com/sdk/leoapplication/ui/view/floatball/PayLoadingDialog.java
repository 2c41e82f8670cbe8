/*
 * Shows a bottom-anchored dialog whose image runs a frame animation while a payment is loading,
 * and dismiss closes it. In landscape the window fills the screen; otherwise it is a square with
 * sides equal to the screen width.
 */
package com.sdk.leoapplication.ui.view.floatball;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sdk.leoapplication.SDK;
import com.sdk.leoapplication.util.DisplayUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

public class PayLoadingDialog {

    private Context mContext;
    private View mDialogView;
    private Dialog dialog;

    public void showDialog(Context mContext) {
        this.mContext = mContext;
        mDialogView = LayoutInflater.from(this.mContext).inflate(ResourcesUtil.getLayoutId(this.mContext, "pay_loading_dialog_style"), null);
        dialog = new Dialog(mContext, ResourcesUtil.getStyleId(mContext, "DialogLeft"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(mDialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        if (this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = DisplayUtil.getScreenWidth(this.mContext);
            lp.height = DisplayUtil.getScreenWidth(this.mContext);
        }
        dialogWindow.setAttributes(lp);
        dialog.create();
        dialog.show();

        // The view id is resolved against the SDK activity, not the context passed in.
        ImageView loadingImage = (ImageView) mDialogView.findViewById(ResourcesUtil.getViewId(SDK.getInstance().getActivity(), "phone_iv"));
        // 启动图片上的帧动画
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        // The frame animation starts 100 ms later through the image's message queue, not inside
        // this call.
        loadingImage.postDelayed(new Runnable() {
            public void run() {
                animationDrawable.start();
            }
        },100);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second dismiss do nothing.
            dialog = null;
        }
    }

}
