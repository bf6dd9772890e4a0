/*
 * Defines a custom javax.inject scope annotation, kept at runtime so reflection can see it.
 */
package com.library.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewScope {
}
