package com.pelsarix.sdk.dock.compat;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String DEPOT_VERSION = "b59c00488c4174b7abd1c7bb63779c89abb9724a";
  public static final String LIBRARY_PACKAGE_NAME = "com.pelsarix.sdk.dock.compat";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_DATE = "2025-10-16 22:41:01";
  public static final String VERSION_NAME = "1.0.0";
}
