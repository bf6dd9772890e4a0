package com.library.di.component;

import com.library.di.module.ViewModule;
import com.library.di.scope.ViewScope;
import com.library.ui.base.BaseActivity;
import com.library.ui.base.BaseFragment;

import dagger.Component;

/**
 * View-scoped Dagger component that depends on {@link AppComponent} and injects the base
 * activity and fragment classes.
 */
@ViewScope
@Component(dependencies = AppComponent.class, modules = ViewModule.class)
public interface ViewComponent {

  /**
   * Activities receive the subscription, bus, network receiver and input method manager.
   */
  void inject(BaseActivity activity);

  /**
   * Fragments receive only the subscription and the bus.
   */
  void inject(BaseFragment fragment);
}
