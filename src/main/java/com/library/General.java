package com.library;

import android.app.Application;

import com.library.di.component.AppComponent;
import com.library.di.component.DaggerAppComponent;
import com.library.di.module.AppModule;
import com.library.util.common.CrashReportingTree;

import timber.log.Timber;

/**
 * The Application. It builds the app component before any activity, service or fragment is
 * created, because those read it while being constructed.
 */
public class General extends Application {

    private static General sInstance;

    private AppComponent mAppComponent;

    public static General getInstance() {
        return sInstance;
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        mAppComponent.inject(this);
        // BuildConfig.DEBUG is false: the production tree drops log output.
        Timber.plant(new CrashReportingTree());
    }
}
