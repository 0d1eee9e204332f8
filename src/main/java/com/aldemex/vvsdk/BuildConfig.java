package com.aldemex.vvsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.aldemex.vvsdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String DATABASE_NAME = "VVSDK.db";
  public static final String zoomDomain = "zoom.com.cn";

  public static final String zoomAppKey = "YOUR_ZOOM_APP_KEY";

  public static final String zoomAppSecret = "YOUR_ZOOM_APP_SECRET";
}
