/*
 * Declares the application-wide singleton Dagger component built from the app, network and storage
 * modules. Its provision methods let code that is not injected fetch the shared singletons.
 * Examples are ApiManager's constructor and HeaderInterceptor, which reach the component through
 * General.
 */
package com.library.di.component;

import android.content.Context;

import com.google.gson.Gson;
import com.library.General;
import com.library.api.ApiManager;
import com.library.di.module.AppModule;
import com.library.di.module.NetworkModule;
import com.library.di.module.StorageModule;
import com.library.util.datetime.DateTimeUtils;
import com.library.util.file.FileUtils;
import com.library.util.network.NetworkUtils;
import com.library.util.permission.PermissionUtils;
import com.library.util.preference.PrefUtils;
import com.library.util.validation.ValidationUtils;
import com.squareup.otto.Bus;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
    AppModule.class,
    NetworkModule.class,
    StorageModule.class
})
public interface AppComponent {
  void inject(General app);
  Bus provideBus();

  NetworkUtils provideNetworkUtils();

  Context provideContext();

  // Returns the single ApiManager, whose API comes from the network module's Retrofit chain.
  ApiManager provideApiManager();

  FileUtils provideFileUtils();

  PrefUtils providePrefUtils();

  ValidationUtils provideValidationUtils();

  DateTimeUtils provideDateTimeUtils();

  Gson provideGson();

  PermissionUtils providePermissionUtils();
}
