package com.pelsarix.p1.quatetia;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.abyss.twzb";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "gteskyfun_officialweb";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.0.35";
}
