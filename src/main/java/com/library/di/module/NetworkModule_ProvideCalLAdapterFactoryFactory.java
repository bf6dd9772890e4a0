package com.library.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

/**
 * Nothing is cached here: every get() calls provideCalLAdapterFactory on the module again.
 */
public final class NetworkModule_ProvideCalLAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  private final NetworkModule module;

  public NetworkModule_ProvideCalLAdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public CallAdapter.Factory get() {
    return provideInstance(module);
  }

  public static CallAdapter.Factory provideInstance(NetworkModule module) {
    return proxyProvideCalLAdapterFactory(module);
  }

  public static NetworkModule_ProvideCalLAdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideCalLAdapterFactoryFactory(module);
  }

  /**
   * A null factory from the module throws NullPointerException with the message below.
   */
  public static CallAdapter.Factory proxyProvideCalLAdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCalLAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
