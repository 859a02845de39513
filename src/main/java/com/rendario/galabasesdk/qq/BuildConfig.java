package com.rendario.galabasesdk.qq;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.rendario.galabasesdk.qq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
