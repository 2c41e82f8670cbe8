/*
 * Shows a centred dialog that loads a pay QR page from a URL into a WebView, titles it by pay
 * type, and reports to an SdkCallback. The four-argument showDialog stores the context, type, URL
 * and callback and then builds the dialog; the no-argument showDialog reads those fields, so they
 * must be set first. The dialog reference is static, so close and setOnDismissListener act on the
 * dialog most recently shown by any instance.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.JJUtils;
import com.sdk.leoapplication.util.ResourcesUtil;

public class ShowQRCodeDialog {
    private Context mContext;
    protected static Dialog dialog;
    private View mDialogView;
    private SdkCallback mSdkCallback;
    private String code_url;
    /**
     * Defaults to 0, which selects the first title branch in showDialog.
     */
    private int payType = 0;

    public void showDialog(Context mContext, int payType, String code_url, SdkCallback mSdkCallback) {
        this.mContext = mContext;
        this.payType = payType;
        this.code_url = code_url;
        this.mSdkCallback = mSdkCallback;
        showDialog();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the shared reference makes a second close call do nothing.
            dialog = null;
        }
    }

    public void showDialog() {
        mDialogView = LayoutInflater.from(this.mContext).inflate(ResourcesUtil.getLayoutId(this.mContext, "pay_charge_img"), null);

        dialog = new Dialog(this.mContext, ResourcesUtil.getStyleId(this.mContext, "custom_dialog"));
        dialog.setCanceledOnTouchOutside(true);
        // setCancelable(false) runs after setCanceledOnTouchOutside(true), so the back key does
        // not cancel the dialog and the close icon is the way to dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(mDialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.create();
        dialog.show();

        // Views are looked up by resource name in the inflated layout only after the dialog is
        // shown.
        TextView tvTitle = (TextView) mDialogView.findViewById(JJUtils.getIDResId(mContext, "tv_title"));
        WebView wechat_pay_img = (WebView) mDialogView.findViewById(JJUtils.getIDResId(mContext, "wechat_pay_img"));
        WebSettings settings = wechat_pay_img.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        ImageView close = (ImageView) mDialogView.findViewById(JJUtils.getIDResId(mContext, "close"));

        // Types 0 and 1 differ only in the title; onSuccess fires right after loadUrl is issued,
        // before the page has finished loading. Any other type leaves the title unset, loads
        // nothing and reports nothing, but the close icon still works.
        if (payType == 0) {
            tvTitle.setText("微信扫码支付");
            wechat_pay_img.loadUrl(code_url);
            mSdkCallback.onSuccess();
        } else if (payType == 1) {
            tvTitle.setText("支付宝扫码支付");
            wechat_pay_img.loadUrl(code_url);
            mSdkCallback.onSuccess();
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close clears the static dialog before onFail is reported.
                ShowQRCodeDialog.this.close();
                mSdkCallback.onFail();
            }
        });
    }

    /**
     * Call only after showDialog, because it attaches to whatever dialog the static field holds at
     * that moment.
     */
    public void setOnDismissListener(final SdkCallback callback) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onSuccess();
            }
        });

    }
}
