/*
 * Supplies an InputMethodManager that the module's provideInputMethodManager derives from a
 * Context taken from the given provider. In the view component this factory sits behind
 * DoubleCheck, so its get normally runs once per component instance. Called on its own, it
 * resolves the Context and asks the module again on every get.
 */
package com.library.di.module;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModule_ProvideInputMethodManagerFactory implements Factory<InputMethodManager> {
  private final ViewModule module;

  private final Provider<Context> contextProvider;

  public ViewModule_ProvideInputMethodManagerFactory(ViewModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InputMethodManager get() {
    return provideInstance(module, contextProvider);
  }

  public static InputMethodManager provideInstance(ViewModule module, Provider<Context> contextProvider) {
    // The Context is fetched only when an InputMethodManager is requested, not at creation.
    return proxyProvideInputMethodManager(module, contextProvider.get());
  }

  public static ViewModule_ProvideInputMethodManagerFactory create(ViewModule module, Provider<Context> contextProvider) {
    return new ViewModule_ProvideInputMethodManagerFactory(module, contextProvider);
  }

  /**
   * A null manager from the module becomes a NullPointerException here with the message shown.
   */
  public static InputMethodManager proxyProvideInputMethodManager(ViewModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideInputMethodManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
