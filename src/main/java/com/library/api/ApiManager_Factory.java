/*
 * Supplies ApiManager instances to the component. get() and provideInstance build a new ApiManager
 * from apiProvider.get() on each call, and newApiManager takes an API directly. Reuse of one
 * instance comes only from wrapping this factory, as DoubleCheck does in the component.
 */
package com.library.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiManager_Factory implements Factory<ApiManager> {
  private final Provider<API> apiProvider;

  public ApiManager_Factory(Provider<API> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ApiManager get() {
    return provideInstance(apiProvider);
  }

  public static ApiManager provideInstance(Provider<API> apiProvider) {
    return new ApiManager(apiProvider.get());
  }

  public static ApiManager_Factory create(Provider<API> apiProvider) {
    return new ApiManager_Factory(apiProvider);
  }

  public static ApiManager newApiManager(API api) {
    return new ApiManager(api);
  }
}
