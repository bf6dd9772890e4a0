/*
 * Sets the four @Inject fields of BaseActivity. injectMembers takes one value from each provider
 * and writes it through a static method per field. The fields are public, so each one is assigned
 * directly. They must be set before onResume registers the receiver, the keyboard helpers run and
 * onDestroy unsubscribes.
 */
package com.library.ui.base;

import android.view.inputmethod.InputMethodManager;

import com.library.util.network.NetworkChangeReceiver;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.subscriptions.CompositeSubscription;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * One provider per field, all kept from the constructor so each injection asks them again.
   */
  private final Provider<CompositeSubscription> mCompositeSubscriptionProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<NetworkChangeReceiver> mNetworkChangeReceiverProvider;

  private final Provider<InputMethodManager> mInputMethodManagerProvider;

  public BaseActivity_MembersInjector(
      Provider<CompositeSubscription> mCompositeSubscriptionProvider,
      Provider<Bus> mBusProvider,
      Provider<NetworkChangeReceiver> mNetworkChangeReceiverProvider,
      Provider<InputMethodManager> mInputMethodManagerProvider) {
    this.mCompositeSubscriptionProvider = mCompositeSubscriptionProvider;
    this.mBusProvider = mBusProvider;
    this.mNetworkChangeReceiverProvider = mNetworkChangeReceiverProvider;
    this.mInputMethodManagerProvider = mInputMethodManagerProvider;
  }

  /**
   * Same as the constructor; it lets callers obtain the injector as a MembersInjector.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<CompositeSubscription> mCompositeSubscriptionProvider,
      Provider<Bus> mBusProvider,
      Provider<NetworkChangeReceiver> mNetworkChangeReceiverProvider,
      Provider<InputMethodManager> mInputMethodManagerProvider) {
    return new BaseActivity_MembersInjector(
        mCompositeSubscriptionProvider,
        mBusProvider,
        mNetworkChangeReceiverProvider,
        mInputMethodManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each provider's get runs at every injection, so a scoped provider returns its kept value and
    // an unscoped one makes a new object for this activity.
    injectMCompositeSubscription(instance, mCompositeSubscriptionProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMNetworkChangeReceiver(instance, mNetworkChangeReceiverProvider.get());
    injectMInputMethodManager(instance, mInputMethodManagerProvider.get());
  }

  public static void injectMCompositeSubscription(
      BaseActivity instance, CompositeSubscription mCompositeSubscription) {
    // onDestroy calls unsubscribe on this, so it must be the subscription set that belongs to this
    // activity's component.
    instance.mCompositeSubscription = mCompositeSubscription;
  }

  public static void injectMBus(BaseActivity instance, Bus mBus) {
    // The same Bus the NetworkChangeReceiver posts connectivity Booleans to, when both come from
    // one graph.
    instance.mBus = mBus;
  }

  public static void injectMNetworkChangeReceiver(
      BaseActivity instance, NetworkChangeReceiver mNetworkChangeReceiver) {
    // onResume registers and onPause unregisters this field, so it is set once here and stays the
    // same object for both calls.
    instance.mNetworkChangeReceiver = mNetworkChangeReceiver;
  }

  public static void injectMInputMethodManager(
      BaseActivity instance, InputMethodManager mInputMethodManager) {
    // showKeyBoard and hideKeyBoard call it directly.
    instance.mInputMethodManager = mInputMethodManager;
  }
}
