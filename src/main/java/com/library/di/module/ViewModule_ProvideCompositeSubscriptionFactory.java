/*
 * Supplies a CompositeSubscription from a ViewModule. get goes through provideInstance to
 * proxyProvideCompositeSubscription, and create only wraps the module.
 */
package com.library.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.subscriptions.CompositeSubscription;

public final class ViewModule_ProvideCompositeSubscriptionFactory implements Factory<CompositeSubscription> {
  private final ViewModule module;

  public ViewModule_ProvideCompositeSubscriptionFactory(ViewModule module) {
    this.module = module;
  }

  @Override
  public CompositeSubscription get() {
    return provideInstance(module);
  }

  /**
   * Each call gives a new, empty CompositeSubscription, so each screen owns its own.
   */
  public static CompositeSubscription provideInstance(ViewModule module) {
    return proxyProvideCompositeSubscription(module);
  }

  public static ViewModule_ProvideCompositeSubscriptionFactory create(ViewModule module) {
    return new ViewModule_ProvideCompositeSubscriptionFactory(module);
  }

  public static CompositeSubscription proxyProvideCompositeSubscription(ViewModule instance) {
    // This matters because the base classes unsubscribe it in onDestroy. In RxJava 1, once
    // unsubscribed, anything added later is unsubscribed at once, so a shared one would stop later
    // screens.
    return Preconditions.checkNotNull(
        instance.provideCompositeSubscription(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
