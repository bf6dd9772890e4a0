package com.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.library";
  public static final String BUILD_TYPE = "release";
  public static final String DEVELOPMENT_BASE_URL = "http://203.0.113.10:8003/";
  public static final String JITSI_BASE_URL = "https://conference.example/";
  public static final String API_VERSION = "v4/";
  public static final String VERSION_NAME = "1.3.4";
  public static final int VERSION_CODE = 23;
}
