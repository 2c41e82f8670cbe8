/*
 * Shows a blocking consent dialog that must be answered before the game goes on. showDialog checks
 * that the activity is alive and that no dialog is already showing, then inflates the layout;
 * initDialog wires the title, the consent text built by setContent and two buttons. Agreeing
 * dismisses the dialog and calls the stored SdkCallback's onSuccess; declining kills the app's own
 * process. Each policy link in the text opens an AuthDialog for its page.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gz.lib.utils.ActivityUtils;
import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.ScreenUtils;
import com.gz.lib.utils.StringUtils;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

/**
 * @description: 游戏用户隐私协议说明
 */
public class AgreementInstructionDialog {
    //弹框本身
    private Dialog mDialog;
    //弹框view
    private View mDialogView;

    /**
     * Replaced on each show; read only when the agree button is tapped.
     */
    private SdkCallback mSdkCallBack;

    public void showDialog(final Activity activity, SdkCallback sdkCallBack) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            LogUtils.w("activity is not alive", "activity info:" + (activity != null ? activity.getClass().getName() : "activity 为空"));
            return;
        }
        // A dialog already on screen stays, and this call's callback is dropped.
        if (isShow()) {
            return;
        }
        this.mSdkCallBack = sdkCallBack;
        int id = ResourcesUtil.getLayoutId(activity, "dialog_privacy_agreement_instructions");
        mDialogView = LayoutInflater.from(activity).inflate(id, null);
        mDialog = new Dialog(activity);
        // With these two settings neither an outside tap nor Back closes it, leaving the two
        // buttons as the only ways out.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(mDialogView);
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window ends up centred, full width and as tall as its content.
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtils.getScreenWidth() * 4 / 5;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        initDialog(activity, mDialogView);
        mDialog.show();
    }

    private void initDialog(final Activity activity, View dialogView) {
        TextView title = dialogView.findViewById(ResourcesUtil.getViewId(activity, "instruction_title"));
        title.setText("用户隐私协议说明");
        TextView content = dialogView.findViewById(ResourcesUtil.getViewId(activity, "instruction_content"));
        // LinkMovementMethod lets clickable spans in a TextView receive taps; the transparent
        // highlight removes the tint drawn on a tapped link.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
        setContent(activity, content);

        //暂不同意
        dialogView.findViewById(ResourcesUtil.getViewId(activity, "instruction_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining ends the app; no callback is called on this path.
                mDialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        //同意
        dialogView.findViewById(ResourcesUtil.getViewId(activity, "instruction_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mSdkCallBack != null) {
                    mSdkCallBack.onSuccess();
                }
            }
        });
    }

    private void setContent(Activity activity, TextView tVAgree) {
        // Text is built by appending in reading order: intro with the app name, each link with its
        // separator, then the closing sentence, so reordering these calls reorders the sentence.
        String agreement = String.format("欢迎您来到%s！为了更好保障您的个人权益，在使用本游戏前，请务必审慎阅读",
                activity.getString(ResourcesUtil.getStringId(activity, "app_name")));
        tVAgree.append(agreement);
        StringUtils.changeText(tVAgree, "《隐私政策》", Color.parseColor("#3974f6"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is the key AuthDialog maps to a page; the second is only the
                // title it shows.
                new AuthDialog(activity, "隐私政策", AuthDialog.URL_PRIVACY).show();
            }
        });
        tVAgree.append("、");
        StringUtils.changeText(tVAgree, "《用户协议》", Color.parseColor("#3974f6"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AuthDialog(activity, "用户协议", AuthDialog.URL_USER).show();
            }
        });
        tVAgree.append("和");
        StringUtils.changeText(tVAgree, "《第三方共享清单》", Color.parseColor("#3974f6"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AuthDialog(activity, "第三方共享清单", AuthDialog.URL_OTHER_SDK_AGREEMENT).show();
            }
        });
        tVAgree.append("内所有条款。" +
                "请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏");
    }

    private boolean isShow() {
        // False before the first show, since mDialog is still null.
        if (mDialog != null && mDialog.isShowing()) {
            LogUtils.w("AgreementInstructionDialog -> dialog is showing");
            return true;
        }
        return false;
    }
}
