package com.sdk.leoapplication.model.remote.net;

import java.io.IOException;

/**
 * Result of parsing a network response: either the parsed value or the error that stopped it.
 */
public class HttpResponse<T> {

    /**
     * Callbacks of one request, delivered on the main thread in the order onStart, onResponse or
     * onError, onFinish.
     */
    public interface Listener<T> {
        void onStart();

        void onResponse(T response);

        void onError(IOException e);

        void onFinish();
    }

    public final T result;
    public final IOException error;

    private HttpResponse(T result, IOException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> HttpResponse<T> success(T result) {
        return new HttpResponse<T>(result, null);
    }

    public static <T> HttpResponse<T> error(IOException error) {
        return new HttpResponse<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
