package com.seldalor.statistics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.seldalor.statistics";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "xiyouOnline";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: xiyou
  public static final String FLAVOR_sdk = "xiyou";
  // Fields from product flavor: online
  public static final String FLAVOR_env = "online";
}
