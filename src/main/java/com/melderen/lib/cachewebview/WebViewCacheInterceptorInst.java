/*
 * Fetches a WebView's static resources over OkHttp so they pass through a disk cache, and turns
 * each OkHttp response into a WebResourceResponse. init builds the shared client once a cache dir
 * is known; until then mClient is null and every request returns null. Both interceptRequest forms
 * lead to intercept. intercept filters by URL extension, forwards the request headers except
 * Accept-Encoding, and runs the call synchronously on the caller's thread.
 */
package com.melderen.lib.cachewebview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.gz.lib.utils.LogUtils;
import com.melderen.lib.cachewebview.utils.MimeTypeMapUtils;
import com.melderen.lib.cachewebview.utils.OKHttpFile;
import com.sdk.leoapplication.model.remote.request.RetrofitClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

/**
 * Serves the WebView's static resources (scripts, styles, images, fonts, json) through an OkHttp
 * disk cache, falling back to the cached file when the network fails. Other requests return null
 * so the WebView loads them itself.
 */
public class WebViewCacheInterceptorInst {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the most the OkHttp Cache keeps in cacheDir before it
     * evicts entries.
     */
    private static final long CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * The extension from MimeTypeMapUtils must equal one of these exactly; a URL whose extension
     * is not listed, or that has none, is not intercepted.
     */
    private static final Set<String> STATIC_EXTENSIONS = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "woff", "woff2", "ttf", "otf", "eot", "json"));
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    /**
     * Written under the synchronized init and read without a lock. intercept copies it to a local,
     * so one call uses one client throughout.
     */
    private volatile OkHttpClient mClient;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a fresh client over cacheDir and replaces the previous one.
     * CacheWebviewManager calls it once per application context.
     */
    synchronized void init(final File cacheDir) {
        Interceptor offlineFallback = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The interceptor is added with addInterceptor, so it wraps the cache and network
                // steps. Only an IOException thrown from them reaches the fallback; an HTTP error
                // code does not.
                try {
                    return chain.proceed(request);
                } catch (IOException e) {
                    InputStream cached = OKHttpFile.getCacheFile(cacheDir, request.url().toString());
                    // Without a stored file the original network error propagates, and intercept
                    // then returns null.
                    if (cached == null) {
                        throw e;
                    }
                    LogUtils.w("WebViewCacheInterceptorInst", "offline, from cache:", request.url());
                    // The built response has no content type and an unknown length (-1), so
                    // intercept takes the MIME type from the URL alone.
                    return new Response.Builder()
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .message("OK")
                            .body(ResponseBody.create(null, -1, Okio.buffer(Okio.source(cached))))
                            .build();
                }
            }
        };
        // Adds the fallback and the cache to the builder RetrofitClient.client() returns, keeping
        // whatever that builder already holds.
        mClient = RetrofitClient.client()
                .addInterceptor(offlineFallback)
                .cache(new Cache(cacheDir, CACHE_SIZE))
                .build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Only GET is fetched here. A null request or any other method returns null, so the
        // WebView loads the resource itself.
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return intercept(request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        // No request headers are forwarded on this path.
        return intercept(url, null);
    }

    private WebResourceResponse intercept(String url, Map<String, String> headers) {
        OkHttpClient client = mClient;
        if (client == null || url == null
                || !STATIC_EXTENSIONS.contains(MimeTypeMapUtils.getFileExtensionFromUrl(url))) {
            return null;
        }
        // parse gives null for anything OkHttp cannot read as an http or https URL.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // OkHttp only unzips bodies when it asked for gzip itself
                if (!"Accept-Encoding".equalsIgnoreCase(header.getKey())) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        try {
            // execute blocks the calling thread until the response headers arrive.
            Response response = client.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // Closing releases the connection; returning null hands the resource back to the
                // WebView.
                response.close();
                return null;
            }
            MediaType contentType = body.contentType();
            String mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(url);
            // The type from the URL wins, and the server's type is used only when the URL gives
            // none. For example, "text/css; charset=utf-8" gives the MIME type "text/css" and the
            // encoding "UTF-8".
            if (mimeType == null && contentType != null) {
                mimeType = contentType.type() + "/" + contentType.subtype();
            }
            Charset charset = contentType == null ? null : contentType.charset();
            // The body stream is passed on unread and the response is left open, so the WebView
            // can read the bytes.
            WebResourceResponse resource = new WebResourceResponse(mimeType,
                    charset == null ? null : charset.name(), body.byteStream());
            resource.setStatusCodeAndReasonPhrase(response.code(),
                    response.message().isEmpty() ? "OK" : response.message());
            Map<String, String> responseHeaders = new HashMap<>();
            for (String name : response.headers().names()) {
                // header(name) returns the last value, so a repeated header such as Set-Cookie
                // keeps only its last line.
                responseHeaders.put(name, response.header(name));
            }
            resource.setResponseHeaders(responseHeaders);
            return resource;
        } catch (IOException e) {
            // Reached when the network fails and the offline fallback has no stored file either.
            LogUtils.w("WebViewCacheInterceptorInst", "load failed:", url, e);
            return null;
        }
    }
}
