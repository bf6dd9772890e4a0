/*
 * Dagger factory for PermissionUtils that needs no dependencies, so one shared factory is enough,
 * while each get call still builds a new object.
 */
package com.library.util.permission;

import dagger.internal.Factory;

public final class PermissionUtils_Factory implements Factory<PermissionUtils> {
  /**
   * Holds no state, so create always returns this single instance.
   */
  private static final PermissionUtils_Factory INSTANCE = new PermissionUtils_Factory();

  @Override
  public PermissionUtils get() {
    return provideInstance();
  }

  public static PermissionUtils provideInstance() {
    return new PermissionUtils();
  }

  public static PermissionUtils_Factory create() {
    return INSTANCE;
  }

  public static PermissionUtils newPermissionUtils() {
    return new PermissionUtils();
  }
}
