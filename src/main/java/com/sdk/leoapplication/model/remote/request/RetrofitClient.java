/*
 * Builds one shared Retrofit instance that converts JSON with Gson, on an OkHttp client with a
 * 15-second connect timeout and two interceptors run in order: serverOverride, which can send
 * every request to another server, then a logger. The logger is set to body level but only passes
 * on lines that start with http or whose trimmed text starts with a brace. getInstance builds the
 * Retrofit on its first call and returns that same object afterwards.
 */
package com.sdk.leoapplication.model.remote.request;

import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;
    private static OkHttpClient client;

    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // only log request lines and JSON bodies
                    if (!StringUtils.isEmpty(message)
                            && (message.startsWith("http")
                            || message.trim().startsWith("{"))) {
                        LogUtils.d(message);
                    }
                }
            });

    // When the JVM property sdk.server (e.g. http://127.0.0.1:8080) is set, every request goes to
    // that scheme, host and port instead; without it nothing changes.
    public static final Interceptor serverOverride = chain -> {
        String server = System.getProperty("sdk.server");
        // HttpUrl.parse returns null for text that is not an http or https url, so an unset or
        // malformed property leaves the request untouched.
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(chain.request());
        }
        // Only scheme, host and port change; path, query and headers of the original request are
        // kept.
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    };

    public static Retrofit getInstance(String baseUrl) {
        // The first baseUrl wins: later calls with another baseUrl still get the instance built
        // for the first one.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                   .baseUrl(baseUrl)
                   .client(client().build())
                   .addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();
        }
        return retrofit;
    }


    public static OkHttpClient.Builder client() {
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The override is added before the logger, so the logger records the rewritten url.
        return new OkHttpClient.Builder()
                .addInterceptor(serverOverride)
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS);


    }
}
