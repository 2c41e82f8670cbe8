/*
 * Lets X5 requests enter code written against android.webkit, such as
 * WebViewCacheInterceptorInst.interceptRequest. The adapter keeps the X5 request and forwards each
 * getter to it on every call, so it copies nothing itself.
 */
package com.sdk.leoapplication.cache;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * Presents an X5 WebResourceRequest as an android.webkit.WebResourceRequest.
 */
public class WebResourceRequestAdapter implements WebResourceRequest {

    private final com.tencent.smtt.export.external.interfaces.WebResourceRequest mRequest;

    private WebResourceRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.mRequest = request;
    }

    /**
     * Null maps to null, and interceptRequest returns null for a null request, so callers need no
     * separate null check.
     */
    public static WebResourceRequestAdapter adapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        if (request == null) {
            return null;
        }
        return new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return mRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mRequest.getRequestHeaders();
    }
}
