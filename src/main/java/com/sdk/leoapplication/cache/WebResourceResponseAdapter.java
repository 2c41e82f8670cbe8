package com.sdk.leoapplication.cache;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Copies an android.webkit.WebResourceResponse into the X5 WebResourceResponse type.
 */
public class WebResourceResponseAdapter extends WebResourceResponse {

    private WebResourceResponseAdapter(android.webkit.WebResourceResponse response) {
        super(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }

    /**
     * Returns null for null, so that X5 loads the resource itself.
     */
    public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponseAdapter(response);
    }
}
