/*
 * Sets BaseFragment's two @Inject fields. injectMembers takes one value from each provider and
 * writes it through a static method per field, assigning the public fields directly. BaseFragment
 * does this in onAttach, so the fields are set before the fragment's own code uses them.
 */
package com.library.ui.base;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subscriptions.CompositeSubscription;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<CompositeSubscription> mCompositeSubscriptionProvider;

  private final Provider<Bus> mBusProvider;

  public BaseFragment_MembersInjector(
      Provider<CompositeSubscription> mCompositeSubscriptionProvider, Provider<Bus> mBusProvider) {
    this.mCompositeSubscriptionProvider = mCompositeSubscriptionProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<CompositeSubscription> mCompositeSubscriptionProvider, Provider<Bus> mBusProvider) {
    return new BaseFragment_MembersInjector(mCompositeSubscriptionProvider, mBusProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // A fresh view component per attach means this provider gives the fragment its own
    // subscription set, not its activity's.
    injectMCompositeSubscription(instance, mCompositeSubscriptionProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMCompositeSubscription(
      BaseFragment instance, CompositeSubscription mCompositeSubscription) {
    // The fragment's onDestroy unsubscribes this set.
    instance.mCompositeSubscription = mCompositeSubscription;
  }

  public static void injectMBus(BaseFragment instance, Bus mBus) {
    // Fragments get the Bus but not the receiver or keyboard manager that activities get.
    instance.mBus = mBus;
  }
}
