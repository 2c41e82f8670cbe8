/*
 * Full-screen dialog that shows one agreement page in a WebView, chosen by a key given to the
 * three-argument constructor. onCreate sets the layout and window size, configures the WebView
 * through buildWebSettings, then loads the page for the key or dismisses on an unknown key. The
 * page can close the dialog by calling yes() on the JavaScript object agreePrivacy, and the close
 * label dismisses it too; any dismissal reaches a callback registered with
 * setOnDismissListener(SdkCallback).
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.StringUtils;
import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.callback.SdkCallback;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 用户协议授权展示弹框
 */
public class AuthDialog extends Dialog {
    /**
     * Keys onCreate uses to pick the page; the privacy URL comes from SdkManager, the other two
     * are fixed.
     */
    public static final String URL_PRIVACY = "privacy";
    public static final String URL_USER = "user";
    public static final String URL_OTHER_SDK_AGREEMENT = "other_sdk_agreement";

    private Context mContext;
    private WebView mWebView;
    /**
     * Page key; only the three-argument constructor sets it.
     */
    private String mAgreement;
    private String mDialogTitle;

    public AuthDialog(Context context) {
        super(context);
        mContext = context;
    }

    public AuthDialog(Context context, String dialogTitle, String agreement) {
        // Uses the custom_dialog style looked up by name.
        super(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        mContext = context;
        mAgreement = agreement;
        mDialogTitle = dialogTitle;
    }

    public AuthDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext, "privacy_dialog"));

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // Must be assigned before buildWebSettings, which uses this field to add the JavaScript
        // object and the client.
        mWebView = findViewById(ResourcesUtil.getViewId(mContext, "privay_content"));

        //setting webView
        WebSettings settings = mWebView.getSettings();
        buildWebSettings(settings);

        // A null key makes this String switch throw NullPointerException.
        switch (mAgreement) {
            case URL_PRIVACY:
                mWebView.loadUrl(SdkManager.getUrlPrivacy());
                break;
            case URL_USER:
                mWebView.loadUrl("https://static.resource.example/pages/agreement.html");
                break;
            case URL_OTHER_SDK_AGREEMENT:
                mWebView.loadUrl("https://static.resource.example/pages/other_sdk_agreement.html");
                break;
            default:
                LogUtils.w("无法识别该类型：" + mAgreement);
                dismiss();
                break;
        }

        TextView tv_title = findViewById(ResourcesUtil.getViewId(mContext, "tv_title"));
        // A null or empty title shows as blank.
        tv_title.setText(StringUtils.isEmpty(mDialogTitle) ? "" : mDialogTitle);
        TextView tv_close = findViewById(ResourcesUtil.getViewId(mContext, "tv_close"));
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void buildWebSettings(WebSettings settings) {
        // JavaScript must stay on for the page to call agreePrivacy.yes().
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // No cache, so each opening fetches the current page text.
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        // Exposed to page scripts as agreePrivacy; only methods marked @JavascriptInterface, here
        // yes(), can be called.
        mWebView.addJavascriptInterface(new Agree(), "agreePrivacy");
        WebViewClient client = new WebViewClient() {
            // Returning true cancels every navigation the page starts, so links inside the
            // agreement never leave it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截页面内的跳转
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        };
        mWebView.setWebViewClient(client);
    }

    /**
     * 弹框关闭时回调 callback.onSuccess()
     *
     * @param callback
     */
    public void setOnDismissListener(SdkCallback callback) {
        // Registers a Dialog dismiss listener that calls callback.onSuccess on every dismissal,
        // whatever closed the dialog.
        try {
            JSONObject obj = new JSONObject();
            obj.put("msg", "关闭悬浮球");
            setOnDismissListener(dialog -> callback.onSuccess());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class so yes() can dismiss the enclosing dialog.
     */
    class Agree {
        @JavascriptInterface
        public void yes() {
            // JavaScript interface calls arrive on a WebView thread, not the UI thread;
            // Dialog.dismiss then hands the work to the dialog's own handler.
            AuthDialog.this.dismiss();
        }
    }
}
