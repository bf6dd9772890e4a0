/*
 * Supplies Retrofit by setting the base URL on the Retrofit builder from its own provider, which
 * already holds the client, the Gson converter and the RxJava adapter.
 */
package com.library.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  /**
   * Read at each get, so the builder and the client inside it are created only when Retrofit is
   * first needed.
   */
  private final Provider<Retrofit.Builder> builderProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<Retrofit.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, builderProvider);
  }

  public static Retrofit provideInstance(NetworkModule module, Provider<Retrofit.Builder> builderProvider) {
    // provideRetrofit sets the base URL on the builder it is given, so with the builder shared as
    // @Singleton, that builder keeps ApiConfig.BASE_URL afterwards.
    return proxyProvideRetrofit(module, builderProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module, Provider<Retrofit.Builder> builderProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, builderProvider);
  }

  public static Retrofit proxyProvideRetrofit(NetworkModule instance, Retrofit.Builder builder) {
    // A null result throws here instead of reaching the API binding.
    return Preconditions.checkNotNull(
        instance.provideRetrofit(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
