/*
 * Implements AppComponent by wiring one provider per binding in initialize and answering each
 * provision method from its provider. Every provider is wrapped in DoubleCheck, so each object is
 * built lazily on its first get() and the same instance is returned afterwards. The network chain
 * runs from Application to OkHttpClient.Builder to OkHttpClient, then with the converter and call
 * adapter factories to Retrofit.Builder, Retrofit, API and finally ApiManager. Builder collects
 * the modules: it requires an AppModule, supplies a default NetworkModule and only null-checks a
 * StorageModule.
 */
package com.library.di.component;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.library.General;
import com.library.api.API;
import com.library.api.ApiManager;
import com.library.api.ApiManager_Factory;
import com.library.di.module.AppModule;
import com.library.di.module.AppModule_ProvideAppFactory;
import com.library.di.module.AppModule_ProvideBusFactory;
import com.library.di.module.AppModule_ProvideContextFactory;
import com.library.di.module.AppModule_ProvideGsonFactory;
import com.library.di.module.NetworkModule;
import com.library.di.module.NetworkModule_ProvideAPIFactory;
import com.library.di.module.NetworkModule_ProvideCallAdapterFactoryFactory;
import com.library.di.module.NetworkModule_ProvideConverterFactoryFactory;
import com.library.di.module.NetworkModule_ProvideHttpClientBuilderFactory;
import com.library.di.module.NetworkModule_ProvideHttpClientFactory;
import com.library.di.module.NetworkModule_ProvideRetrofitBuilderFactory;
import com.library.di.module.NetworkModule_ProvideRetrofitFactory;
import com.library.di.module.StorageModule;
import com.library.util.datetime.DateTimeUtils;
import com.library.util.datetime.DateTimeUtils_Factory;
import com.library.util.file.FileUtils;
import com.library.util.file.FileUtils_Factory;
import com.library.util.network.NetworkUtils;
import com.library.util.network.NetworkUtils_Factory;
import com.library.util.permission.PermissionUtils;
import com.library.util.permission.PermissionUtils_Factory;
import com.library.util.preference.PrefUtils;
import com.library.util.preference.PrefUtils_Factory;
import com.library.util.validation.ValidationUtils;
import com.library.util.validation.ValidationUtils_Factory;
import com.squareup.otto.Bus;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is assigned once in initialize and not reassigned; the provision methods
   * only call get() on it.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Bus> provideBusProvider;

  private Provider<NetworkUtils> networkUtilsProvider;

  private Provider<Application> provideAppProvider;

  private Provider<OkHttpClient.Builder> provideHttpClientBuilderProvider;

  private Provider<OkHttpClient> provideHttpClientProvider;

  private Provider<Converter.Factory> provideConverterFactoryProvider;

  private Provider<CallAdapter.Factory> provideCallAdapterFactoryProvider;

  private Provider<Retrofit.Builder> provideRetrofitBuilderProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<API> provideAPIProvider;

  private Provider<ApiManager> apiManagerProvider;

  private Provider<PermissionUtils> permissionUtilsProvider;

  private Provider<FileUtils> fileUtilsProvider;

  private Provider<PrefUtils> prefUtilsProvider;

  private Provider<ValidationUtils> validationUtilsProvider;

  private Provider<DateTimeUtils> dateTimeUtilsProvider;

  private DaggerAppComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each factory's create() captures the provider fields it is
   * given at that moment. A dependency must therefore be assigned before any provider that uses
   * it, for example provideAPIProvider before apiManagerProvider. Swapping those two would pass a
   * null provider into ApiManager_Factory.
   */
  private void initialize(final Builder builder) {
    // Context, Gson, the bus and the Application all come from the one AppModule given to the
    // Builder.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
    this.permissionUtilsProvider =
        DoubleCheck.provider(PermissionUtils_Factory.create());
    this.provideBusProvider =
        DoubleCheck.provider(AppModule_ProvideBusFactory.create(builder.appModule));
    // NetworkUtils needs only the Context provider, so it is built independently of the network
    // chain.
    this.networkUtilsProvider =
        DoubleCheck.provider(NetworkUtils_Factory.create(provideContextProvider));
    this.provideAppProvider =
        DoubleCheck.provider(AppModule_ProvideAppFactory.create(builder.appModule));
    // The client builder comes from the Application and the client from that builder. Both are
    // memoized, so one client is kept for the component's lifetime.
    this.provideHttpClientBuilderProvider = DoubleCheck.provider(
        NetworkModule_ProvideHttpClientBuilderFactory.create(builder.networkModule,
            provideAppProvider));
    this.provideHttpClientProvider = DoubleCheck.provider(
        NetworkModule_ProvideHttpClientFactory.create(builder.networkModule,
            provideHttpClientBuilderProvider));
    this.provideConverterFactoryProvider = DoubleCheck.provider(
        NetworkModule_ProvideConverterFactoryFactory.create(builder.networkModule));
    this.provideCallAdapterFactoryProvider = DoubleCheck.provider(
        NetworkModule_ProvideCallAdapterFactoryFactory.create(builder.networkModule));
    // The Retrofit builder combines the client with the converter and call adapter factories,
    // which set how bodies are parsed and what API methods may return.
    this.provideRetrofitBuilderProvider = DoubleCheck.provider(
        NetworkModule_ProvideRetrofitBuilderFactory.create(builder.networkModule,
            provideHttpClientProvider,
            provideConverterFactoryProvider,
            provideCallAdapterFactoryProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(
        NetworkModule_ProvideRetrofitFactory.create(builder.networkModule,
            provideRetrofitBuilderProvider));
    // API comes from the single Retrofit instance, and ApiManager is then built around that one
    // API.
    this.provideAPIProvider = DoubleCheck.provider(
        NetworkModule_ProvideAPIFactory.create(builder.networkModule, provideRetrofitProvider));
    this.apiManagerProvider =
        DoubleCheck.provider(ApiManager_Factory.create(provideAPIProvider));
    this.fileUtilsProvider =
        DoubleCheck.provider(FileUtils_Factory.create(provideContextProvider));
    // PrefUtils is the only binding here that needs both Context and Gson; HeaderInterceptor reads
    // its token and type through it.
    this.prefUtilsProvider = DoubleCheck.provider(
        PrefUtils_Factory.create(provideContextProvider, provideGsonProvider));
    this.validationUtilsProvider =
        DoubleCheck.provider(ValidationUtils_Factory.create(provideContextProvider));
    this.dateTimeUtilsProvider =
        DoubleCheck.provider(DateTimeUtils_Factory.create());
  }

  /**
   * Each provision method below returns the memoized instance, creating it and its dependencies on
   * the first call.
   */
  @Override
  public Context provideContext() {
    return provideContextProvider.get();
  }

  @Override
  public Gson provideGson() {
    return provideGsonProvider.get();
  }

  @Override
  public PermissionUtils providePermissionUtils() {
    return permissionUtilsProvider.get();
  }

  @Override
  public Bus provideBus() {
    return provideBusProvider.get();
  }

  @Override
  public NetworkUtils provideNetworkUtils() {
    return networkUtilsProvider.get();
  }

  /**
   * The first call builds the whole network chain down to ApiManager. ApiManager's constructor
   * then in turn asks General's component for NetworkUtils.
   */
  @Override
  public ApiManager provideApiManager() {
    return apiManagerProvider.get();
  }

  @Override
  public FileUtils provideFileUtils() {
    return fileUtilsProvider.get();
  }

  @Override
  public PrefUtils providePrefUtils() {
    return prefUtilsProvider.get();
  }

  @Override
  public ValidationUtils provideValidationUtils() {
    return validationUtilsProvider.get();
  }

  @Override
  public DateTimeUtils provideDateTimeUtils() {
    return dateTimeUtilsProvider.get();
  }

  @Override
  public void inject(General app) {
  }

  /**
   * Holds the modules until build(). There is no StorageModule field, since no provider here reads
   * from that module.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming AppModule when none was set, because four bindings come
     * only from it. A missing NetworkModule is replaced by a new default one.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }

      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }

      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws NullPointerException at once for a null module, so the error appears
      // here rather than later in build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * The module is null-checked and then dropped; passing one changes nothing in the built
     * component.
     */
    @Deprecated
    public Builder storageModule(StorageModule storageModule) {
      Preconditions.checkNotNull(storageModule);
      return this;
    }
  }
}
