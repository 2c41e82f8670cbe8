/*
 * Builds a form POST one parameter at a time, then on post registers the listener and runs the
 * request. The response bytes are turned into a string and parsed as a JSONObject. A body that is
 * not valid JSON becomes an error result that wraps the JSONException in an IOException.
 */
package com.sdk.leoapplication.model.remote.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Fluent form POST whose response body is read as a JSONObject, e.g.
 * Http.url(u).param("k", v).param(map).post(listener).
 */
public class Http {

    private final JsonRequest mRequest;

    private Http(String url) {
        mRequest = new JsonRequest(url);
    }

    public static Http url(String url) {
        return new Http(url);
    }

    /**
     * A null value is sent as "".
     */
    public Http param(String key, String value) {
        mRequest.param(key, value == null ? "" : value);
        return this;
    }

    /**
     * Each entry goes through param(String, String), so null map values are also sent as "". A
     * null map itself throws NullPointerException.
     */
    public Http param(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            param(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public void post(HttpResponse.Listener<JSONObject> listener) {
        mRequest.response(listener);
        mRequest.execute();
    }

    private static class JsonRequest extends Request<JSONObject> {

        JsonRequest(String url) {
            super(url, Method.POST);
        }

        @Override
        public HttpResponse<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                return HttpResponse.success(new JSONObject(convertString(response.data)));
            } catch (JSONException e) {
                // Wrapping the parse failure in an IOException gives a non-JSON body the same
                // HttpResponse error shape as a network failure.
                return HttpResponse.error(new IOException(e));
            }
        }
    }
}
