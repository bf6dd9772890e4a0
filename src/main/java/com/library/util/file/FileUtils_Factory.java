/*
 * Builds FileUtils objects for Dagger from a Provider of Context. The Context is fetched on each
 * get(), not when the factory is made, so every call yields a fresh FileUtils.
 */
package com.library.util.file;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileUtils_Factory implements Factory<FileUtils> {
  private final Provider<Context> contextProvider;

  public FileUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileUtils get() {
    return provideInstance(contextProvider);
  }

  public static FileUtils provideInstance(Provider<Context> contextProvider) {
    return new FileUtils(contextProvider.get());
  }

  public static FileUtils_Factory create(Provider<Context> contextProvider) {
    return new FileUtils_Factory(contextProvider);
  }

  /**
   * This path skips the provider, for callers that already hold a Context.
   */
  public static FileUtils newFileUtils(Context context) {
    return new FileUtils(context);
  }
}
