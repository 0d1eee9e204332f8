/*
 * Holds app-wide settings in one lazily created shared instance. They come from three places:
 * package meta-data read through PackageManager, values pushed in by setters, and per-user values
 * that several getters pull from UserPrefs while their field is still empty or zero, then keep.
 * initDirectories must run before getCacheDir has a value, because it calls loadAppInfo to get the
 * directory name and then builds the cache path under getRootDir. The fallback getters read
 * UserPrefs, whose keys depend on AppPrefs.getCust3gNo, so what they cache depends on which user's
 * data is current at their first call.
 */
package app.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.base.account.support.EmpPaths;
import app.global.AppGlobals;
import com.melvenix.android.util.TextFormatUtil;

import java.io.File;
import java.util.HashMap;

@Deprecated
public class AppConfig {
  /**
   * Created on the first getInstance call; the constructor needs AppGlobals.getApplication() to
   * already return the application.
   */
  public static AppConfig instance;

  private Context context;
  public String baseUrl;
  public String gatewayUrl;
  public String appName;
  private String dirName;
  private String openEndpoint;
  private String openEndpointPath;
  private String apiKey;
  private String appId;
  private String appKey;
  private String appLabel;
  private String appFlavor;
  private String versionName;
  public String versionCode;
  private String pushToken;
  private String cacheDir;
  public String bundleId;
  public String integrationMode;
  public String buildType;
  private String deviceName;
  private String deviceModel;
  /**
   * Zero means not yet loaded, which makes getSecurityLevel read it from UserPrefs.
   */
  private int securityLevel;
  private String cust3gNo;
  private String channel;
  private String instanceName;
  private String resolvedUserName;
  public String contactStyle;
  public String wifiAutoEnable;
  public String freeCallEnable;
  public String inviteCode;

  /**
   * Stays -1 until setAppType is called; getAppType has no fallback.
   */
  private int appType = -1;

  /**
   * Only a true value sticks; see isSsoEnabled.
   */
  private boolean ssoEnabled;

  private AppConfig() {
    new HashMap<>();

    // The application context is used, so the instance does not hold on to an Activity;
    // withContext can replace it later.
    this.context = AppGlobals.getApplication().getApplicationContext();
  }

  public static AppConfig getInstance() {
    if (instance == null) {
      instance = new AppConfig();
    }

    return instance;
  }

  /**
   * Reads this package's manifest meta-data and returns true once the directory name and endpoint
   * fields are set. It returns false only when PackageManager cannot find the package, and the
   * fields then keep their previous values.
   */
  public boolean loadAppInfo() {
    try {
      PackageManager pm = this.context.getPackageManager();
      ApplicationInfo appInfo =
          pm.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);

      // String.valueOf accepts any stored type, so a numeric AppClientID becomes its decimal text
      // and an absent key becomes the text "null".
      setDirName(String.valueOf(appInfo.metaData.get("AppClientID")));
      setOpenEndpoint(appInfo.metaData.getString("open_endpoint"));
      setOpenEndpointPath(appInfo.metaData.getString("open_endpoint"));

      return true;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Concatenating with an empty string turns EmpPaths.empDir into text, whatever its type.
   */
  public String getRootDir() {
    return "" + EmpPaths.empDir;
  }

  public void setDirName(String dirName) {
    this.dirName = dirName;
  }

  public void setContactStyle(String contStyle) {
    this.contactStyle = contStyle;
  }

  public void setCust3gNo(String cust3gNo) {
    this.cust3gNo = cust3gNo;
  }

  public void setCust3gNoRaw(String cust3gNo) {
    this.cust3gNo = cust3gNo;
  }

  public void setFreeCallEnable(String freeCallEnable) {
    this.freeCallEnable = freeCallEnable;
  }

  public void setInviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
  }

  public void setAppType(int appType) {
    this.appType = appType;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public void setIntegrationMode(String integrationMode) {
    this.integrationMode = integrationMode;
  }

  public void setBuildType(String buildType) {
    this.buildType = buildType;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public void setOpenEndpoint(String openEndpoint) {
    this.openEndpoint = openEndpoint;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public void setAppFlavor(String appFlavor) {
    this.appFlavor = appFlavor;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public void setAppLabel(String appLabel) {
    this.appLabel = appLabel;
  }

  public void setVersionCode(String versionCode) {
    this.versionCode = versionCode;
  }

  public void setOpenEndpointPath(String openEndpointPath) {
    this.openEndpointPath = openEndpointPath;
  }

  public void setSsoEnabled(boolean ssoEnabled) {
    this.ssoEnabled = ssoEnabled;
  }

  /** The login eid, read back by getApiKey (UserSessionManager.fillOpenInfo). */
  public void setLoginEid(String eid) {
    this.apiKey = eid;
  }

  /** The company name, read back by getAppId (UserSessionManager.fillOpenInfo). */
  public void setCompanyName(String companyName) {
    this.appId = companyName;
  }

  /** Stored as the security level that getSecurityLevel hands on; a non-number leaves it unloaded (0). */
  public void setSecurityLevel(String securityLevel) {
    try {
      this.securityLevel = Integer.parseInt(securityLevel);
    } catch (NumberFormatException e) {
      this.securityLevel = 0;
    }
  }

  /**
   * Null until initDirectories has succeeded once.
   */
  public String getCacheDir() {
    return cacheDir;
  }

  public void setPushToken(String pushToken) {
    this.pushToken = pushToken;
  }

  /**
   * Falls back to UserPrefs only while the field is empty, then keeps that value. UserPrefs
   * returns "B" when nothing is stored, so after the first call the field is non-empty and later
   * UserPrefs changes are not seen unless setContactStyle overwrites it.
   */
  public String getContactStyle() {
    if (TextFormatUtil.isEmpty(this.contactStyle)) {
      this.contactStyle = UserPrefs.getInstance().getContactStyle();
    }
    return this.contactStyle;
  }

  public void setWifiAutoEnable(String value) {
    this.wifiAutoEnable = value;
  }

  /**
   * Same fallback as getContactStyle, but UserPrefs defaults to an empty string here, so while
   * nothing is stored UserPrefs is asked again on every call.
   */
  public String getCust3gNo() {
    if (TextFormatUtil.isEmpty(this.cust3gNo)) {
      this.cust3gNo = UserPrefs.getInstance().getCust3gNo();
    }
    return this.cust3gNo;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getInstanceName() {
    if (TextFormatUtil.isEmpty(this.instanceName)) {
      this.instanceName = UserPrefs.getInstance().getCurInstanceName();
    }
    return this.instanceName;
  }

  public String getResolvedUserName() {
    if (TextFormatUtil.isEmpty(this.resolvedUserName)) {
      this.resolvedUserName = UserPrefs.getInstance().getCurResolvedUserName();
    }
    return this.resolvedUserName;
  }

  /**
   * UserPrefs defaults to "0", so one call always fills the field and later reads never reach
   * UserPrefs.
   */
  public String getFreeCallEnable() {
    if (TextFormatUtil.isEmpty(this.freeCallEnable)) {
      this.freeCallEnable = UserPrefs.getInstance().getFreeCallEnable();
    }
    return this.freeCallEnable;
  }

  public int getAppType() {
    return this.appType;
  }

  public String getIntegrationMode() {
    if (TextFormatUtil.isEmpty(this.integrationMode)) {
      this.integrationMode = UserPrefs.getInstance().getIntegrationMode();
    }
    return this.integrationMode;
  }

  public String getApiKey() {
    return this.apiKey;
  }

  public String getOpenEndpoint() {
    return this.openEndpoint;
  }

  public String getVersionNameValue() {
    return this.versionName;
  }

  public String getAppFlavor() {
    return this.appFlavor;
  }

  public String getAppId() {
    return this.appId;
  }

  public String getAppKey() {
    return this.appKey;
  }

  public String getDeviceName() {
    return this.deviceName;
  }

  public String getDeviceModel() {
    return this.deviceModel;
  }

  public String getAppLabel() {
    return this.appLabel;
  }

  public String getOpenEndpointPath() {
    return this.openEndpointPath;
  }

  /**
   * Zero, including the zero setSecurityLevel stores for bad input, triggers a UserPrefs read.
   * UserPrefs also defaults to 0, so with nothing stored the read repeats on every call.
   */
  public int getSecurityLevel() {
    if (this.securityLevel == 0) {
      this.securityLevel = UserPrefs.getInstance().getSecurity();
    }
    return this.securityLevel;
  }

  public String getPushToken() {
    return this.pushToken;
  }

  public String getWifiAutoEnable() {
    if (TextFormatUtil.isEmpty(this.wifiAutoEnable)) {
      this.wifiAutoEnable = UserPrefs.getInstance().getWifiAutoEnable();
    }
    return this.wifiAutoEnable;
  }

  public String getChannel() {
    return this.channel;
  }

  /**
   * Returns this for chaining; later loadAppInfo calls use the new context.
   */
  public AppConfig withContext(Context context) {
    this.context = context;
    return this;
  }

  /**
   * A cached true is returned at once, while false is re-read from UserPrefs on each call. SSO
   * mode switched on in UserPrefs is therefore picked up later, but switching it off there is not
   * seen once true is cached.
   */
  public boolean isSsoEnabled() {
    if (this.ssoEnabled) {
      return this.ssoEnabled;
    }
    this.ssoEnabled = UserPrefs.getInstance().isSsoMode();
    return this.ssoEnabled;
  }

  /**
   * Order matters: loadAppInfo must succeed first, since dirName comes from it. Example: a root of
   * /data/emp and an AppClientID of 1001 give cacheDir /data/emp/1001. The boolean result reflects
   * only loadAppInfo, not whether mkdirs created the directory.
   */
  public boolean initDirectories() {
    if (!loadAppInfo()) {
      return false;
    }
    this.cacheDir = getRootDir() + File.separator + this.dirName;
    File dir = new File(this.cacheDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return true;
  }
}
