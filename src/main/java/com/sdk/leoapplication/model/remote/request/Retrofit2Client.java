/*
 * Lazily builds and caches one Retrofit for ConstantUtil.FLOAT_BALL_INDEX, with Gson conversion
 * and a client from RetrofitClient's builder.
 */
package com.sdk.leoapplication.model.remote.request;

import com.sdk.leoapplication.ConstantUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the game / float-ball host, cached apart from RetrofitClient and RetrofitClient2.
 */
public class Retrofit2Client {

    private static Retrofit retrofit;

    public static Retrofit getInstance() {
        // Later calls return the instance built on the first call.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ConstantUtil.FLOAT_BALL_INDEX)
                    .client(RetrofitClient.client().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
