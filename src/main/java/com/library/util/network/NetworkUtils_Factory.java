/*
 * Builds NetworkUtils with a Context from its provider. get goes through provideInstance, which
 * reads the provider and calls the constructor.
 */
package com.library.util.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkUtils_Factory implements Factory<NetworkUtils> {
  private final Provider<Context> contextProvider;

  public NetworkUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkUtils get() {
    return provideInstance(contextProvider);
  }

  public static NetworkUtils provideInstance(Provider<Context> contextProvider) {
    // Each call makes a new NetworkUtils; a single shared one relies on its @Singleton scope being
    // honoured by the graph.
    return new NetworkUtils(contextProvider.get());
  }

  public static NetworkUtils_Factory create(Provider<Context> contextProvider) {
    return new NetworkUtils_Factory(contextProvider);
  }

  /**
   * Builds one with a given Context and no provider, using the same package-private constructor.
   */
  public static NetworkUtils newNetworkUtils(Context context) {
    return new NetworkUtils(context);
  }
}
