/*
 * Lazily builds one shared Retrofit client with a lenient Gson converter and hands out Service
 * proxies from it. ErrorUtils reuses the same instance to decode error bodies.
 */
package net.dalmerix.rescue.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.dalmerix.rescue.Api.Service;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHelper {

    protected static Retrofit retrofit;

    public static Retrofit getRetrofit() {

        if (retrofit != null) {
            return retrofit;
        }

        Gson gson = new GsonBuilder().setLenient().create();

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

        Retrofit.Builder builder = new Retrofit.Builder();
        // A "serviceUrl" system property overrides the built-in URL, but it is read only on the
        // first build.
        builder.baseUrl(System.getProperty("serviceUrl", Service.serviceUrl));
        builder.client(okHttpClient.build());
        builder.addConverterFactory(GsonConverterFactory.create(gson));

        retrofit = builder.build();
        return retrofit;
    }

    public static Service getApi() {
        // Each call makes a new proxy, but all share the cached Retrofit.
        return getRetrofit().create(Service.class);
    }
}
