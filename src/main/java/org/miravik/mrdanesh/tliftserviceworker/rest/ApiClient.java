/*
 * Builds Retrofit clients for the backend, falling back to a fixed base URL when none is given.
 * Both builders create a fresh OkHttp client with 60-second connect and read timeouts, basic
 * logging and no response cache, then wrap it in a new Retrofit instance; nothing is shared or
 * reused between calls. getClient suits interfaces that return Call. getRxAdapterClient also
 * registers the RxJava3 adapter so that methods returning Single work, and createService goes
 * through this second builder.
 */
package org.miravik.mrdanesh.tliftserviceworker.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory;

import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {


    public static Retrofit getClient(String baseUrl) {
        Retrofit retrofit;
        if (baseUrl == null) {
            baseUrl = "https://api.service-backend.example/api/";
        }


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, without headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // keep the access token out of the logs
        logging.redactHeader("Authorization");
        OkHttpClient httpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .cache(null)
                .build();


        Gson gson = new GsonBuilder()
                .setDateFormat(DateFormat.LONG)
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();


        return retrofit;
    }

    public static Retrofit getRxAdapterClient(String baseUrl) {
        Retrofit retrofit;
        if (baseUrl == null) {
            baseUrl = "https://api.service-backend.example/api/";
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // keep the access token out of the logs
        logging.redactHeader("Authorization");

        OkHttpClient httpclient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .cache(null)
                .build();


        Gson gson = new GsonBuilder()
                .setDateFormat(DateFormat.LONG)
                .create();

        retrofit = new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(httpclient)
                .build();


        return retrofit;
    }

    /**
     * Every call builds a new OkHttp client and Retrofit instance before creating the service
     * proxy.
     */
    public static <T> T createService(String baseUrl, Class<T> clazz) {
        return getRxAdapterClient(baseUrl).create(clazz);
    }

}
