/*
 * Lazily builds one shared Retrofit instance on the first getClient() call and returns that same
 * instance afterwards. It targets BASE_URL and converts bodies with Gson. Its OkHttp client has
 * 15-second read and connect timeouts plus a Stetho network interceptor for inspecting traffic.
 */
package com.talvevik.spartanrace.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpApiClient {
    public static final String BASE_URL = "http://api.obstacle-events.example/v6/api/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new OkHttpClient.Builder()
                            .readTimeout(15000, TimeUnit.MILLISECONDS)
                            .connectTimeout(15000, TimeUnit.MILLISECONDS)
                            .addNetworkInterceptor(new StethoInterceptor())
                            .build())
                    .build();
        }
        return retrofit;
    }
}
