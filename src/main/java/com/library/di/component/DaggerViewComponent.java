/*
 * Builds the view-level object graph and fills the injected fields of BaseActivity and
 * BaseFragment. The Builder needs an AppComponent and falls back to a default ViewModule, and the
 * constructor then runs initialize once to wire every provider. The CompositeSubscription,
 * NetworkChangeReceiver and InputMethodManager providers are wrapped in DoubleCheck. Each of those
 * objects is therefore created on first request and then shared by every activity and fragment
 * this component instance injects. Bus, NetworkUtils and Context are asked of the AppComponent on
 * each request, and a null answer is rejected with a NullPointerException.
 */
package com.library.di.component;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.library.di.module.ViewModule;
import com.library.di.module.ViewModule_ProvideCompositeSubscriptionFactory;
import com.library.di.module.ViewModule_ProvideInputMethodManagerFactory;
import com.library.ui.base.BaseActivity;
import com.library.ui.base.BaseActivity_MembersInjector;
import com.library.ui.base.BaseFragment;
import com.library.ui.base.BaseFragment_MembersInjector;
import com.library.util.network.NetworkChangeReceiver;
import com.library.util.network.NetworkChangeReceiver_Factory;
import com.library.util.network.NetworkUtils;
import com.squareup.otto.Bus;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.subscriptions.CompositeSubscription;

public final class DaggerViewComponent implements ViewComponent {
  private Provider<NetworkChangeReceiver> networkChangeReceiverProvider;

  private Provider<CompositeSubscription> provideCompositeSubscriptionProvider;

  private AppComponent appComponent;

  private Provider<InputMethodManager> provideInputMethodManagerProvider;

  private ContextProvider provideContextProvider;

  private BusProvider provideBusProvider;

  private NetworkUtilsProvider provideNetworkUtilsProvider;

  private DaggerViewComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: the Bus and NetworkUtils providers are assigned before
   * NetworkChangeReceiver_Factory.create captures them, and the Context provider before the input
   * method factory captures it. If that order were swapped, the factories would hold null
   * references and fail on their first get.
   */
  private void initialize(final Builder builder) {
    this.provideCompositeSubscriptionProvider =
        DoubleCheck.provider(
            ViewModule_ProvideCompositeSubscriptionFactory.create(builder.viewModule));
    this.appComponent = builder.appComponent;
    this.provideBusProvider = new BusProvider(builder.appComponent);
    this.provideNetworkUtilsProvider = new NetworkUtilsProvider(builder.appComponent);
    this.networkChangeReceiverProvider =
        DoubleCheck.provider(
            NetworkChangeReceiver_Factory.create(
                provideBusProvider, provideNetworkUtilsProvider));
    this.provideContextProvider = new ContextProvider(builder.appComponent);
    this.provideInputMethodManagerProvider =
        DoubleCheck.provider(
            ViewModule_ProvideInputMethodManagerFactory.create(
                builder.viewModule, provideContextProvider));
  }

  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    injectBaseFragment(fragment);
  }

  /**
   * An activity receives all four fields. The first call creates and caches the DoubleCheck-backed
   * objects, and later activities get those same instances.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectMCompositeSubscription(
        instance, provideCompositeSubscriptionProvider.get());
    // The Bus is read straight from appComponent rather than through provideBusProvider, but it
    // passes the same null check.
    BaseActivity_MembersInjector.injectMBus(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideBus(), "Cannot return null from a non-@Nullable component method"));
    BaseActivity_MembersInjector.injectMNetworkChangeReceiver(
        instance, networkChangeReceiverProvider.get());
    BaseActivity_MembersInjector.injectMInputMethodManager(
        instance, provideInputMethodManagerProvider.get());
    return instance;
  }

  /**
   * A fragment receives only the subscription and the Bus, so injecting fragments alone never
   * creates the NetworkChangeReceiver or the InputMethodManager.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.injectMCompositeSubscription(
        instance, provideCompositeSubscriptionProvider.get());
    BaseFragment_MembersInjector.injectMBus(
        instance,
        Preconditions.checkNotNull(
            appComponent.provideBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Adapts AppComponent.provideContext to the Provider interface so it can be passed to a factory.
   * It caches nothing: each get calls the AppComponent again.
   */
  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          appComponent.provideContext(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class NetworkUtilsProvider implements Provider<NetworkUtils> {
    private final AppComponent appComponent;

    NetworkUtilsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public NetworkUtils get() {
      return Preconditions.checkNotNull(
          appComponent.provideNetworkUtils(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The NetworkChangeReceiver factory uses this provider, while the injection methods call
   * provideBus directly. Both paths reject a null Bus.
   */
  private static class BusProvider implements Provider<Bus> {
    private final AppComponent appComponent;

    BusProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Bus get() {
      return Preconditions.checkNotNull(
          appComponent.provideBus(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private ViewModule viewModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * appComponent is mandatory, and build throws IllegalStateException naming AppComponent's
     * canonical class name when it is missing. viewModule is optional and defaults to a new
     * ViewModule.
     */
    public ViewComponent build() {
      if (viewModule == null) {
        this.viewModule = new ViewModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerViewComponent(this);
    }

    /**
     * A null argument fails at once with NullPointerException rather than at build. Calling this
     * again replaces the earlier module.
     */
    public Builder viewModule(ViewModule viewModule) {
      this.viewModule = Preconditions.checkNotNull(viewModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
