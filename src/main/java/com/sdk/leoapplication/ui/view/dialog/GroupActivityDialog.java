/*
 * Fills the screen with a dialog whose WebView loads the given URL with JavaScript and DOM storage
 * on and file access off. http and https links load inside the WebView, while any other scheme is
 * offered to an installed app through an ACTION_VIEW intent. The title text starts empty and
 * follows the page's reported title. The close view dismisses the dialog.
 */
package com.sdk.leoapplication.ui.view.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.ResourcesUtil;

/**
 * Full-screen web page for an activity ("group activity") link; the page title becomes the dialog
 * title. Uses the privacy_dialog layout (WebView privay_content, tv_title, tv_close).
 */
public class GroupActivityDialog extends Dialog {

    private final Context mContext;
    private final String mUrl;

    public GroupActivityDialog(Context context, String url) {
        super(context, ResourcesUtil.getStyleId(context, "custom_dialog"));
        mContext = context;
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext, "privacy_dialog"));

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // MATCH_PARENT in both directions makes the dialog window fill the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        final TextView tvTitle = findViewById(ResourcesUtil.getViewId(mContext, "tv_title"));
        // Cleared so no layout placeholder shows before the page reports its title.
        tvTitle.setText("");
        findViewById(ResourcesUtil.getViewId(mContext, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WebView webView = findViewById(ResourcesUtil.getViewId(mContext, "privay_content"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // File access is off, so file: URLs do not load local files in this WebView.
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is required when mContext is not an Activity; starting an activity
                    // from such a context without it throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // A scheme with no handling app is only logged. Returning true still stops the
                    // WebView from trying to load it.
                    LogUtil.d("GroupActivityDialog: no app for " + url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called on the UI thread for each title the page reports, so a page that changes
                // its title also updates the header.
                tvTitle.setText(title);
            }
        });
        // Loaded after both clients are set, so the first navigation and title already go through
        // them.
        webView.loadUrl(mUrl);
    }
}
