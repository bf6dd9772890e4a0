/*
 * Dagger factory that builds PrefUtils from a Context and a Gson. Both are pulled from providers
 * on each get call, so every call yields a new PrefUtils. Static helpers build one from providers
 * or from values the caller already holds.
 */
package com.library.util.preference;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrefUtils_Factory implements Factory<PrefUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public PrefUtils_Factory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PrefUtils get() {
    return provideInstance(contextProvider, gsonProvider);
  }

  public static PrefUtils provideInstance(
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // The Context is fetched before the Gson, following argument order, and an exception thrown by
    // either provider passes straight out of get.
    return new PrefUtils(contextProvider.get(), gsonProvider.get());
  }

  public static PrefUtils_Factory create(
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new PrefUtils_Factory(contextProvider, gsonProvider);
  }

  /**
   * Skips the providers for callers that already hold both dependencies.
   */
  public static PrefUtils newPrefUtils(Context context, Gson gson) {
    return new PrefUtils(context, gson);
  }
}
