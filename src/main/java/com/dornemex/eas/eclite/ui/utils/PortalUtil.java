/*
 * Detects and launches installed apps by package name through one shared instance that keeps an
 * application context. getInstance must be called before any instance method, because each one
 * reads the static context it stores. isPackageInstalled asks PackageManager for package info, and
 * startApp launches through the package's launch intent.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.store.AppConfig;

import com.galvonex.logsdk.Logger;

import java.util.HashMap;

public class PortalUtil {
  /**
   * Overwritten with the caller's application context on every getInstance call.
   */
  private static Context appContext = null;

  static {
    new HashMap<>();
    AppConfig.getInstance();
  }

  public static PortalUtil instance = null;
  /** 应用列表的页码，取得可添加的应用后为 1 */
  public static int index;

  private PortalUtil() {
  }

  public static PortalUtil getInstance(Context context) {
    appContext = context.getApplicationContext();
    if (instance == null) {
      instance = new PortalUtil();
    }
    return instance;
  }

  /**
   * @param packageName
   * @return 判断该app是否已经安装
   */
  public boolean isPackageInstalled(String packageName) {
    if(StringUtils2.isEmpty(packageName)){
      return false;
    }
    PackageInfo packageInfo = null;
    try {
      // An uninstalled package throws NameNotFoundException, which is swallowed, so packageInfo
      // stays null and the result is false.
      packageInfo = appContext.getPackageManager().getPackageInfo(packageName,
          0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    return packageInfo != null;
  }

  public void launchApp(String packageName, int statusInstalled) {
    startApp(new Bundle(), packageName);
  }

  public void startApp(Bundle bundle, String packageName) {
    try {
      if(!StringUtils2.isBlank(packageName)){
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher entry gives no intent and nothing starts; any exception is
        // logged, not thrown.
        if(intent!=null){
          appContext.startActivity(intent);
        }
      }

    } catch (Exception e) {
      Logger.error("PortalUtil",
          "startApp: " + e.getMessage());
    }
  }

}
