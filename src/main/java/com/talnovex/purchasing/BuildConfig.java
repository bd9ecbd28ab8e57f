package com.talnovex.purchasing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talnovex.purchasing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xaomi";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "1.0.59";
}
