/*
 * Supplies the API object by taking a Retrofit from its provider and passing it to the module's
 * provideAPI, and a null result is rejected with a NullPointerException. get, provideInstance and
 * proxyProvideAPI form a single chain. Nothing is cached, so each get pulls a Retrofit again and
 * calls provideAPI again.
 */
package com.library.di.module;

import com.library.api.API;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAPIFactory implements Factory<API> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAPIFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public API get() {
    return provideInstance(module, retrofitProvider);
  }

  public static API provideInstance(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideAPI(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideAPIFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAPIFactory(module, retrofitProvider);
  }

  public static API proxyProvideAPI(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideAPI(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
