/*
 * Sets up a single cached Retrofit like RetrofitClient and reuses its serverOverride interceptor,
 * but keeps its own instance and a logger that writes every body-level message as a warning
 * without filtering.
 */
package com.sdk.leoapplication.model.remote.request;

import com.sdk.leoapplication.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient2 {


    private static Retrofit retrofit;

    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.w("Retrofit message="+message);
                }
            });

    public static Retrofit getInstance(String baseUrl) {
        // Cached apart from RetrofitClient, so each class holds a Retrofit for its own first
        // baseUrl.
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
        // Sets the level on the shared static logger again each time a builder is made.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder()
                .addInterceptor(RetrofitClient.serverOverride)
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS);


    }
}
