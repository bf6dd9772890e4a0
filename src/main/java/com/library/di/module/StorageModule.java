/*
 * Declares a Dagger module that contributes no bindings.
 */
package com.library.di.module;

@dagger.Module
public class StorageModule {
}
