package com.melderen.lib.cachewebview;

import android.content.Context;

import java.io.File;

/**
 * Sets up the WebView resource cache for the application.
 */
public class CacheWebviewManager {

    private static final String CACHE_DIR_NAME = "CacheWebViewCache";
    private static final CacheWebviewManager INSTANCE = new CacheWebviewManager();

    private Context mContext;

    private CacheWebviewManager() {
    }

    public static CacheWebviewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Points the interceptor at a disk cache in the app's cache dir; repeated calls for the same
     * application do nothing.
     */
    public synchronized void initCacheWebView(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == mContext) {
            return;
        }
        mContext = appContext;
        WebViewCacheInterceptorInst.getInstance().init(new File(appContext.getCacheDir(), CACHE_DIR_NAME));
    }
}
