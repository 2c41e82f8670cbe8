package com.sdk.leoapplication.model.remote.request;

import com.gz.lib.utils.LogUtils;
import com.gz.lib.utils.StringUtils;

import java.util.concurrent.TimeUnit;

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

    public static Retrofit getInstance(String baseUrl) {
        // baseUrl is used only on the first call. Later calls return the same instance whatever
        // URL they pass.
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
        // The level is set on the shared interceptor, so every builder returned here logs bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Only the connect timeout is set. Read and write timeouts stay at OkHttp defaults.
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS);


    }
}
