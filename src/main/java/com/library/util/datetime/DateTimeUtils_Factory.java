/*
 * Supplies DateTimeUtils through Dagger's Factory interface, and each get() call builds a new
 * instance.
 */
package com.library.util.datetime;

import dagger.internal.Factory;

public final class DateTimeUtils_Factory implements Factory<DateTimeUtils> {
  /**
   * This factory has no fields, so create() hands out this one shared object.
   */
  private static final DateTimeUtils_Factory INSTANCE = new DateTimeUtils_Factory();

  @Override
  public DateTimeUtils get() {
    return provideInstance();
  }

  public static DateTimeUtils provideInstance() {
    return new DateTimeUtils();
  }

  public static DateTimeUtils_Factory create() {
    return INSTANCE;
  }

  public static DateTimeUtils newDateTimeUtils() {
    return new DateTimeUtils();
  }
}
