/*
 * Creates NetworkChangeReceiver objects for Dagger. The factory keeps only two providers and
 * resolves nothing when it is made. Each get() pulls a Bus and a NetworkUtils from them and passes
 * both to a new receiver.
 */
package com.library.util.network;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkChangeReceiver_Factory implements Factory<NetworkChangeReceiver> {
  private final Provider<Bus> busProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  public NetworkChangeReceiver_Factory(
      Provider<Bus> busProvider, Provider<NetworkUtils> networkUtilsProvider) {
    this.busProvider = busProvider;
    this.networkUtilsProvider = networkUtilsProvider;
  }

  @Override
  public NetworkChangeReceiver get() {
    return provideInstance(busProvider, networkUtilsProvider);
  }

  public static NetworkChangeReceiver provideInstance(
      Provider<Bus> busProvider, Provider<NetworkUtils> networkUtilsProvider) {
    // The Bus is fetched before NetworkUtils, in the constructor's argument order. Both providers
    // are asked again on every call.
    return new NetworkChangeReceiver(busProvider.get(), networkUtilsProvider.get());
  }

  public static NetworkChangeReceiver_Factory create(
      Provider<Bus> busProvider, Provider<NetworkUtils> networkUtilsProvider) {
    return new NetworkChangeReceiver_Factory(busProvider, networkUtilsProvider);
  }

  /**
   * This skips both providers, for callers that already hold the Bus and NetworkUtils.
   */
  public static NetworkChangeReceiver newNetworkChangeReceiver(Bus bus, NetworkUtils networkUtils) {
    return new NetworkChangeReceiver(bus, networkUtils);
  }
}
