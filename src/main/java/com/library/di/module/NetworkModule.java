/*
 * Builds the HTTP stack as a chain of bindings. The OkHttp builder is built into the client, the
 * client and the Gson and RxJava factories go into a Retrofit builder, the base URL turns that
 * builder into Retrofit, and Retrofit creates the API implementation. Each binding is @Singleton,
 * so the graph keeps one of each.
 */
package com.library.di.module;

import android.app.Application;

import com.library.api.API;
import com.library.api.ApiConfig;
import com.library.api.HeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network bindings: one OkHttp client carrying the session headers, and Retrofit with Gson and
 * RxJava 1 for {@link API}.
 */
@Module
public class NetworkModule {

    @Provides
    @Singleton
    OkHttpClient.Builder provideHttpClientBuilder(Application application) {
        // The ApiConfig timeouts are read as seconds. Responses are cached in an "http" folder
        // under the app cache directory, capped at MAX_HTTP_CACHE_SIZE bytes. HeaderInterceptor is
        // an application interceptor, so it runs once per call, cached answers included.
        return new OkHttpClient.Builder()
                .connectTimeout(ApiConfig.Timeouts.CONNECT, TimeUnit.SECONDS)
                .readTimeout(ApiConfig.Timeouts.READ, TimeUnit.SECONDS)
                .writeTimeout(ApiConfig.Timeouts.WRITE, TimeUnit.SECONDS)
                .cache(new Cache(new File(application.getCacheDir(), "http"), ApiConfig.MAX_HTTP_CACHE_SIZE))
                .addInterceptor(new HeaderInterceptor());
    }

    @Provides
    @Singleton
    OkHttpClient provideHttpClient(OkHttpClient.Builder builder) {
        return builder.build();
    }

    @Provides
    @Singleton
    Converter.Factory provideConverterFactory() {
        // create() with no argument uses its own default Gson, not the Gson bound in AppModule.
        return GsonConverterFactory.create();
    }

    @Provides
    @Singleton
    CallAdapter.Factory provideCallAdapterFactory() {
        // API methods can return RxJava 1 Observables; this adapter runs each call on the
        // subscribing thread unless the caller sets a scheduler.
        return RxJavaCallAdapterFactory.create();
    }

    @Provides
    @Singleton
    Retrofit.Builder provideRetrofitBuilder(OkHttpClient okHttpClient,
                                            Converter.Factory converterFactory,
                                            CallAdapter.Factory adapterFactory) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(adapterFactory);
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(Retrofit.Builder builder) {
        // baseUrl throws IllegalArgumentException if ApiConfig.BASE_URL is not a valid http or
        // https URL.
        return builder.baseUrl(ApiConfig.BASE_URL).build();
    }

    @Provides
    @Singleton
    API provideAPI(Retrofit retrofit) {
        // create returns a proxy that turns each annotated API method into a call; it throws if
        // API is not an interface.
        return retrofit.create(API.class);
    }
}
