/*
 * Gives each view component a CompositeSubscription and the InputMethodManager, each kept for that
 * component's lifetime by @ViewScope.
 */
package com.library.di.module;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.library.di.scope.ViewScope;

import dagger.Module;
import dagger.Provides;
import rx.subscriptions.CompositeSubscription;

/**
 * Bindings for the base activity and fragment, one set per view component.
 */
@Module
public class ViewModule {

    @Provides
    @ViewScope
    CompositeSubscription provideCompositeSubscription() {
        return new CompositeSubscription();
    }

    @Provides
    @ViewScope
    InputMethodManager provideInputMethodManager(Context context) {
        // getSystemService returns an Object, hence the cast; the Context is whatever the graph
        // binds, which AppModule makes the application context.
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
