/*
 * Supplies the OkHttpClient by building the configured OkHttp builder. The builder is not built
 * here but comes from its own provider, so the timeouts, cache and header interceptor are all set
 * before build.
 */
package com.library.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Read at each get, not at construction, so the builder is created only when a client is first
   * needed.
   */
  private final Provider<OkHttpClient.Builder> builderProvider;

  public NetworkModule_ProvideHttpClientFactory(NetworkModule module, Provider<OkHttpClient.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, builderProvider);
  }

  public static OkHttpClient provideInstance(NetworkModule module, Provider<OkHttpClient.Builder> builderProvider) {
    // Each call builds a new client from whatever builder the provider returns. Because the
    // builder binding is @Singleton, two builds share its settings and its cache.
    return proxyProvideHttpClient(module, builderProvider.get());
  }

  public static NetworkModule_ProvideHttpClientFactory create(NetworkModule module, Provider<OkHttpClient.Builder> builderProvider) {
    return new NetworkModule_ProvideHttpClientFactory(module, builderProvider);
  }

  public static OkHttpClient proxyProvideHttpClient(NetworkModule instance, OkHttpClient.Builder builder) {
    // provideHttpClient only calls build on the builder; a null result throws here.
    return Preconditions.checkNotNull(
        instance.provideHttpClient(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
