/*
 * Supplies a Retrofit.Builder that the module assembles from an OkHttpClient, a Converter.Factory
 * and a CallAdapter.Factory, each pulled from its own provider. create only stores the module and
 * the three providers, and no dependency is resolved until get. Each get resolves all three again
 * and calls provideRetrofitBuilder again, and a null builder is rejected with a
 * NullPointerException.
 */
package com.library.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<CallAdapter.Factory> adapterFactoryProvider;

  public NetworkModule_ProvideRetrofitBuilderFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> adapterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.adapterFactoryProvider = adapterFactoryProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideInstance(module, okHttpClientProvider, converterFactoryProvider, adapterFactoryProvider);
  }

  /**
   * Java evaluates arguments left to right, so the client is requested first, then the converter
   * factory, then the adapter factory. If one provider throws, the providers after it are not
   * called and the module is never reached.
   */
  public static Retrofit.Builder provideInstance(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> adapterFactoryProvider) {
    return proxyProvideRetrofitBuilder(
        module, okHttpClientProvider.get(), converterFactoryProvider.get(), adapterFactoryProvider.get());
  }

  public static NetworkModule_ProvideRetrofitBuilderFactory create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> adapterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitBuilderFactory(
        module, okHttpClientProvider, converterFactoryProvider, adapterFactoryProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build the Retrofit.Builder directly,
   * with the same null check as the get path.
   */
  public static Retrofit.Builder proxyProvideRetrofitBuilder(
      NetworkModule instance,
      OkHttpClient okHttpClient,
      Converter.Factory converterFactory,
      CallAdapter.Factory adapterFactory) {
    return Preconditions.checkNotNull(
        instance.provideRetrofitBuilder(okHttpClient, converterFactory, adapterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
