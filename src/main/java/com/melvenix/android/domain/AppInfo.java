/*
 * Holds one app entry read from a JSON object, namely its appid, name and logo path, which the
 * getters and setters then expose and replace.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

public class AppInfo {
  private String appid;
  private String appName;
  private String logoPath;

  public AppInfo(JSONObject obj) {
    // optString gives an empty string for a missing key, so each field is non-null after this
    // constructor; obj itself must not be null.
    this.appid = obj.optString("appid");
    this.appName = obj.optString("appName");
    this.logoPath = obj.optString("logoPath");
  }

  public String getAppName() {
    return this.appName;
  }

  public String getAppid() {
    return this.appid;
  }

  public String getLogoPath() {
    return this.logoPath;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public void setLogoPath(String logoPath) {
    this.logoPath = logoPath;
  }
}
