/*
 * Builds and shows a centered, wrap-content dialog from resources looked up by name at runtime,
 * fills its title and message from the caller, and wires two buttons that both dismiss it, one of
 * them then opening a FloatBallDialog. Nothing is kept between calls, so each call creates and
 * shows a new dialog.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.leoapplication.ui.view.floatball.FloatBallDialog;
import com.sdk.leoapplication.util.ResourcesUtil;

/**
 * Red-packet popup after a new role's first entry. "Open" goes to the red-packet page of the
 * float-ball menu.
 */
public class RedPacketDialog {

    public void showDialog(final Activity activity, String title, String note) {
        final Dialog dialog = new Dialog(activity, ResourcesUtil.getStyleId(activity, "custom_dialog"));
        dialog.setContentView(ResourcesUtil.getLayoutId(activity, "red_packet_dialog"));
        // An outside tap does not close it, so only the two buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        TextView tvTitle = dialog.findViewById(ResourcesUtil.getViewId(activity, "tv_title"));
        TextView tvMessage = dialog.findViewById(ResourcesUtil.getViewId(activity, "tv_message"));
        tvTitle.setText(title);
        tvMessage.setText(note);

        dialog.findViewById(ResourcesUtil.getViewId(activity, "iv_open")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red packet dialog is dismissed before the float-ball dialog is shown, so the
                // two never sit on screen together.
                dialog.dismiss();
                new FloatBallDialog(activity, 0, "", true).show();
            }
        });
        dialog.findViewById(ResourcesUtil.getViewId(activity, "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
