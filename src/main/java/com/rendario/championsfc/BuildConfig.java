package com.rendario.championsfc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rendario.championsfc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zh";
  public static final int VERSION_CODE = 2003010;
  public static final String VERSION_NAME = "2.3.10";
}
