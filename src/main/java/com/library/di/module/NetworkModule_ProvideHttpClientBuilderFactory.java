/*
 * Supplies an OkHttpClient.Builder that the module creates from the Application its provider
 * yields. get passes through provideInstance to proxyProvideHttpClientBuilder, and a null builder
 * is rejected with a NullPointerException.
 */
package com.library.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final Provider<Application> applicationProvider;

  public NetworkModule_ProvideHttpClientBuilderFactory(
      NetworkModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    return provideInstance(module, applicationProvider);
  }

  public static OkHttpClient.Builder provideInstance(
      NetworkModule module, Provider<Application> applicationProvider) {
    // The Application is resolved when get runs rather than when the factory is created. Because
    // of this, create only stores the provider and does not need the Application to be available
    // yet.
    return proxyProvideHttpClientBuilder(module, applicationProvider.get());
  }

  public static NetworkModule_ProvideHttpClientBuilderFactory create(
      NetworkModule module, Provider<Application> applicationProvider) {
    return new NetworkModule_ProvideHttpClientBuilderFactory(module, applicationProvider);
  }

  /**
   * Callable without a provider when the caller already holds the Application. It applies the same
   * null check as the get path.
   */
  public static OkHttpClient.Builder proxyProvideHttpClientBuilder(
      NetworkModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideHttpClientBuilder(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
