/*
 * Supplies the CallAdapter.Factory returned by the module's provideCallAdapterFactory. get passes
 * through provideInstance to proxyProvideCallAdapterFactory, and no other dependency is involved.
 */
package com.library.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

/**
 * Nothing is cached here: every get() calls provideCallAdapterFactory on the module again.
 */
public final class NetworkModule_ProvideCallAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  private final NetworkModule module;

  public NetworkModule_ProvideCallAdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public CallAdapter.Factory get() {
    return provideInstance(module);
  }

  public static CallAdapter.Factory provideInstance(NetworkModule module) {
    return proxyProvideCallAdapterFactory(module);
  }

  public static NetworkModule_ProvideCallAdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideCallAdapterFactoryFactory(module);
  }

  /**
   * A null return from the module stops here with a NullPointerException carrying the message
   * shown, instead of being handed on to whoever asked for the factory.
   */
  public static CallAdapter.Factory proxyProvideCallAdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
