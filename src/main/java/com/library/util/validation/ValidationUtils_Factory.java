/*
 * Dagger factory that builds ValidationUtils from a Context supplied by a provider. The static
 * helpers let callers build one either from a provider or directly from a Context.
 */
package com.library.util.validation;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ValidationUtils_Factory implements Factory<ValidationUtils> {
  private final Provider<Context> contextProvider;

  public ValidationUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ValidationUtils get() {
    return provideInstance(contextProvider);
  }

  public static ValidationUtils provideInstance(Provider<Context> contextProvider) {
    // The Context is read from the provider on every call, so each new instance gets whatever the
    // provider returns at that moment.
    return new ValidationUtils(contextProvider.get());
  }

  public static ValidationUtils_Factory create(Provider<Context> contextProvider) {
    return new ValidationUtils_Factory(contextProvider);
  }

  public static ValidationUtils newValidationUtils(Context context) {
    return new ValidationUtils(context);
  }
}
