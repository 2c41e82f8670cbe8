/*
 * Turns a Request into one OkHttp call: it copies the URL and headers, adds a form-encoded body
 * for POST, and enqueues the call on a single shared client. The start callback is posted to the
 * main thread before the call is enqueued. Every outcome becomes an HttpResponse, whether a
 * transport failure, a non-2xx status, a body read error or a parsed body. deliver then posts that
 * result to the main thread, followed by the finish callback.
 */
package com.sdk.leoapplication.model.remote.net;

import android.os.Handler;
import android.os.Looper;

import com.sdk.leoapplication.model.remote.request.RetrofitClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs a Request on OkHttp's worker threads and delivers its callbacks on the main thread.
 */
public class HttpImpl {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    /**
     * Built once from RetrofitClient's builder, so all requests share one connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = RetrofitClient.client().build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void execute(final Request<T> request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getRequestUrl());
        for (Map.Entry<String, String> head : request.getHeads().entrySet()) {
            builder.header(head.getKey(), head.getValue());
        }
        // Only POST gets a body; any other method is left as the OkHttp builder's default GET.
        if (request.getRequestMethod() == Request.Method.POST) {
            byte[] body = request.getRequestBody();
            // A null body is replaced by an empty array, so a POST always carries a form body,
            // possibly empty.
            builder.post(RequestBody.create(FORM, body == null ? new byte[0] : body));
        }

        // sendStart and deliver post to the same main-thread Handler queue, so the start callback
        // runs before the response callbacks.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                request.sendStart();
            }
        });
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, HttpResponse.<T>error(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse<T> result;
                try {
                    if (response.isSuccessful()) {
                        result = request.parseNetworkResponse(new NetworkResponse(response.body().bytes()));
                    } else {
                        // A 404, for example, becomes an error whose message starts "HTTP 404",
                        // and parseNetworkResponse is not called.
                        result = HttpResponse.error(new IOException("HTTP " + response.code() + " " + response.message()));
                    }
                } catch (IOException e) {
                    result = HttpResponse.error(e);
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.close();
                }
                deliver(request, result);
            }
        });
    }

    private static <T> void deliver(final Request<T> request, final HttpResponse<T> result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    request.sendResponse(result.result);
                } else {
                    request.sendError(result.error);
                }
                request.sendFinish();
            }
        });
    }
}
