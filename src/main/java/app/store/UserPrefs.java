/*
 * Stores per-user settings in a SharedPreferences file named EMP_SHELL_SP_KEY_ plus Me.get().id,
 * and that name is resolved again on every access. Most keys add a second scope by appending the
 * current AppPrefs cust3gNo to a base name, so both values must be in place before reads and
 * writes reach the intended entries. Keys such as appVersionCode, av_conf_count, evaluateCode,
 * is_open_vpn and social_share_appids carry no suffix and are shared within the file. Getters
 * supply per-key defaults, every setter commits synchronously, and the ForUser methods let callers
 * name the cust3gNo instead of using the current one.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.global.AppGlobals;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.Me;

public class UserPrefs {
  public static UserPrefs instance;
  /**
   * These are the base names removed by clearUserKeys. Other suffixed keys written here, for
   * example groupTalk, waterMarkEnable, appStoreRate, enterVerified and custAuthEnable, are not
   * listed and survive that call.
   */
  private static final String[] userKeys = {"security", "cust3gNo", "customerName", "userName", "password", "curInstanceName", "curResolvedUserName", "autoLogin", "ssoMode", "invitation", "contactStyle", "fileShareEnable", "wifiautoenable", "freeCallEnable", "isInviteApprove", "isIntergrationMode", "isDefaultHidePhone", "todoMsgLastUpdateTime"};

  private Context context;

  public static UserPrefs getInstance() {
    if (instance == null) {
      instance = new UserPrefs();
    }

    return instance;
  }

  private UserPrefs() {
    this.context = AppGlobals.getApplication().getApplicationContext();
  }

  private String getFreeCallEnableKey() {
    return "freeCallEnable" + getUserSuffix();
  }

  private String getGroupTalkKey() {
    return "groupTalk" + getUserSuffix();
  }

  private String getInvitationKey() {
    return "invitation" + getUserSuffix();
  }

  private String getDefaultHidePhoneKey() {
    return "isDefaultHidePhone" + getUserSuffix();
  }

  private String getIntegrationModeKey() {
    return "isIntergrationMode" + getUserSuffix();
  }

  private String getInviteApproveKey() {
    return "isInviteApprove" + getUserSuffix();
  }

  private String getMsgUnreadLastUpdateTimeKey() {
    return "msgUnreadLastUpdateTime" + getUserSuffix();
  }

  private String getPasswordKey() {
    return "password" + getUserSuffix();
  }

  /**
   * Read on each call, so if Me.get().id changes, every later read and write goes to a different
   * file.
   */
  private String getUserPrefsName() {
    return "EMP_SHELL_SP_KEY_" + Me.get().id;
  }

  private SharedPreferences getUserPrefs() {
    return this.context.getSharedPreferences(getUserPrefsName(), Context.MODE_PRIVATE);
  }

  private String getSecurityKey() {
    return "security" + getUserSuffix();
  }

  private String getSsoModeKey() {
    return "ssoMode" + getUserSuffix();
  }

  private String getUserNameKey() {
    return "userName" + getUserSuffix();
  }

  private String getWaterMarkEnableKey() {
    return "waterMarkEnable" + getUserSuffix();
  }

  private String getWifiAutoEnableKey() {
    return "wifiautoenable" + getUserSuffix();
  }

  private String getFileShareEnableKey() {
    return "fileShareEnable" + getUserSuffix();
  }

  /**
   * The key is appVersionCode followed by the version text, for example appVersionCode42, and sits
   * beside the plain appVersionCode int key.
   */
  private boolean getAppVersionFlag(String versionCode) {
    return getUserPrefs().getBoolean("appVersionCode" + versionCode, false);
  }

  private String getAppLastUpdateTimeKey() {
    return "appLastUpdateTime" + getUserSuffix();
  }

  private SharedPreferences.Editor getEditor() {
    return getUserPrefs().edit();
  }

  private String getAppStoreRateKey() {
    return "appStoreRate" + getUserSuffix();
  }

  private String getAutoLoginKey() {
    return "autoLogin" + getUserSuffix();
  }

  private String getContactStyleKey() {
    return "contactStyle" + getUserSuffix();
  }

  private String getCurInstanceNameKey() {
    return "curInstanceName" + getUserSuffix();
  }

  private String getCurResolvedUserNameKey() {
    return "curResolvedUserName" + getUserSuffix();
  }

  private String getCustAuthEnableKey() {
    return "custAuthEnable" + getUserSuffix();
  }

  private String getCustomerNameKey() {
    return "customerName" + getUserSuffix();
  }

  /**
   * Comes from the AppPrefs cached cust3gNo. When that is empty, every suffixed key becomes its
   * bare base name; the security key, for example, becomes just security.
   */
  private String getUserSuffix() {
    return AppPrefs.getInstance().getCust3gNo();
  }

  private String getEnterVerifiedKey() {
    return "enterVerified" + getUserSuffix();
  }

  public int getAppVersionCode() {
    return getUserPrefs().getInt("appVersionCode", 0);
  }

  public String getAppVersionName() {
    return getUserPrefs().getString("appVersionName", "");
  }

  public String getAvConfCount() {
    return getUserPrefs().getString("av_conf_count", "15,50,100");
  }

  public void setAvConfCount(String avConfCount) {
    getEditor().putString("av_conf_count", avConfCount).commit();
  }

  public int getAppStoreRate() {
    return getUserPrefs().getInt(getAppStoreRateKey(), 0);
  }

  public void setAppStoreRate(int appStoreRate) {
    getEditor().putInt(getAppStoreRateKey(), appStoreRate).commit();
  }

  /**
   * Writes key + cust3gNo directly, so putBooleanForUser("10086", "ssoMode", true) hits the same
   * entry isSsoMode reads when the AppPrefs cust3gNo is 10086. The file is still chosen by the
   * current Me.get().id.
   */
  public boolean putBooleanForUser(String cust3gNo, String key, boolean value) {
    return getEditor().putBoolean(key + cust3gNo, value).commit();
  }

  /**
   * Opens the same file getUserPrefs would and returns devValue when the key is absent.
   */
  public boolean getBooleanForUser(String cust3gNo, String key, boolean devValue) {
    return this.context.getSharedPreferences(getUserPrefsName(), Context.MODE_PRIVATE).getBoolean(key + cust3gNo, devValue);
  }

  public boolean putLongForUser(String cust3gNo, String key, long value) {
    return getEditor().putLong(key + cust3gNo, value).commit();
  }

  public long getLongForUser(String cust3gNo, String key) {
    return this.context.getSharedPreferences(getUserPrefsName(), Context.MODE_PRIVATE).getLong(key + cust3gNo, 0L);
  }

  public boolean putIntForUser(String cust3gNo, String key, int value) {
    return getEditor().putInt(key + cust3gNo, value).commit();
  }

  public boolean putStringForUser(String cust3gNo, String key, String value) {
    return getEditor().putString(key + cust3gNo, value).commit();
  }

  public String getStringForUser(String cust3gNo, String key) {
    return this.context.getSharedPreferences(getUserPrefsName(), Context.MODE_PRIVATE).getString(key + cust3gNo, "");
  }

  public String getAppLastUpdateTime() {
    return getUserPrefs().getString(getAppLastUpdateTimeKey(), "");
  }

  public void setAppLastUpdateTime(String timestamp) {
    getEditor().putString(getAppLastUpdateTimeKey(), timestamp).commit();
  }

  public String getAppLastCustAllListUpdateTimeKey() {
    return "appLastCustAllListUpdateTime" + getUserSuffix();
  }

  public long getAppLastCustAllListUpdateTime() {
    return getUserPrefs().getLong(getAppLastCustAllListUpdateTimeKey(), 0);
  }

  public void setAppLastCustAllListUpdateTime(long longtime) {
    getEditor().putLong(getAppLastCustAllListUpdateTimeKey(), longtime).commit();
  }

  /**
   * True only when the stored appVersionCode is greater than AppUtils.getVersionCode() and the
   * flag for that stored code is unset. Example: stored 42, AppUtils gives 40 and appVersionCode42
   * is false, so the result is true; after setAppVersionFlag("42", true) it becomes false.
   */
  public boolean isNewVersion() {
    return (getUserPrefs().getInt("appVersionCode", 0) > AppUtils.getVersionCode()) && (!getAppVersionFlag(String.valueOf(getAppVersionCode())));
  }

  /**
   * Defaults to true when the user has no autoLogin entry.
   */
  public boolean isAutoLogin() {
    return getUserPrefs().getBoolean(getAutoLoginKey(), true);
  }

  /**
   * Defaults to B, which AppConfig.getContactStyle then caches.
   */
  public String getContactStyle() {
    return getUserPrefs().getString(getContactStyleKey(), "B");
  }

  public String getCurInstanceName() {
    return getUserPrefs().getString(getCurInstanceNameKey(), "");
  }

  public String getCurResolvedUserName() {
    return getUserPrefs().getString(getCurResolvedUserNameKey(), "");
  }

  /**
   * This per-user copy lives in this file under a suffixed key and is separate from the
   * latestCust3gNo entry in AppPrefs.
   */
  public String getCust3gNo() {
    return getUserPrefs().getString(getCust3gNoKey(), "");
  }

  /**
   * Only the exact string 1 counts; an absent key defaults to 0 and gives false.
   */
  public boolean isEnterVerified() {
    return getUserPrefs().getString(getEnterVerifiedKey(), "0").equals("1");
  }

  public void setAppVersionCode(int versionCode) {
    getEditor().putInt("appVersionCode", versionCode).commit();
  }

  public void setAppVersionName(String versionName) {
    getEditor().putString("appVersionName", versionName).commit();
  }

  /**
   * Sets the flag isNewVersion checks; the version text must match what
   * String.valueOf(getAppVersionCode()) produces, for example "42".
   */
  public void setAppVersionFlag(String versionCode, boolean flag) {
    getEditor().putBoolean("appVersionCode" + versionCode, flag).commit();
  }

  public void setContactStyle(String conStyle) {
    getEditor().putString(getContactStyleKey(), conStyle).commit();
  }

  public void setCurInstanceName(String curInstance) {
    getEditor().putString(getCurInstanceNameKey(), curInstance).commit();
  }

  public void setResolvedUserName(String resolvedUserName) {
    getEditor().putString(getCurResolvedUserNameKey(), resolvedUserName).commit();
  }

  public void setCust3gNo(String cust3gNo) {
    getEditor().putString(getCust3gNoKey(), cust3gNo).commit();
  }

  public void setCustAuthEnable(String custAuthEnable) {
    getEditor().putString(getCustAuthEnableKey(), custAuthEnable).commit();
  }

  /**
   * With an AppPrefs cust3gNo of 10086 this yields cust3gNo10086.
   */
  public String getCust3gNoKey() {
    return "cust3gNo" + getUserSuffix();
  }

  public void setCustomerName(String customerName) {
    getEditor().putString(getCustomerNameKey(), customerName).commit();
  }

  public void setEnterVerified(String enterVerified) {
    getEditor().putString(getEnterVerifiedKey(), enterVerified).commit();
  }

  public String getEvaluateCode() {
    return getUserPrefs().getString("evaluateCode", "");
  }

  public void setEvaluateCode(String code) {
    getEditor().putString("evaluateCode", code).commit();
  }

  public String getFreeCallEnable() {
    return getUserPrefs().getString(getFreeCallEnableKey(), "0");
  }

  public void setFreeCallEnable(String freeCallEnable) {
    getEditor().putString(getFreeCallEnableKey(), freeCallEnable).commit();
  }

  public String getGroupTalk() {
    return getUserPrefs().getString(getGroupTalkKey(), "1");
  }

  public void setGroupTalk(String groupTalk) {
    getEditor().putString(getGroupTalkKey(), groupTalk).commit();
  }

  public String getInvitation() {
    return getUserPrefs().getString(getInvitationKey(), "0");
  }

  public void setInvitation(String invitation) {
    getEditor().putString(getInvitationKey(), invitation).commit();
  }

  public String getIntegrationMode() {
    return getUserPrefs().getString(getIntegrationModeKey(), "0");
  }

  public void setDefaultHidePhone(String value) {
    getEditor().putString(getDefaultHidePhoneKey(), value).commit();
  }

  public void setIntegrationMode(String integrationMode) {
    getEditor().putString(getIntegrationModeKey(), integrationMode).commit();
  }

  /**
   * Defaults to 1 when absent, unlike the 0 default of most string flags here.
   */
  public String getInviteApprove() {
    return getUserPrefs().getString(getInviteApproveKey(), "1");
  }

  public void setInviteApprove(String inviteApprove) {
    getEditor().putString(getInviteApproveKey(), inviteApprove).commit();
  }

  public String getMsgUnreadLastUpdateTime() {
    return getUserPrefs().getString(getMsgUnreadLastUpdateTimeKey(), "");
  }

  public void setMsgUnreadLastUpdateTime(String msgUnreadLastUpdateTime) {
    getEditor().putString(getMsgUnreadLastUpdateTimeKey(), msgUnreadLastUpdateTime).commit();
  }

  /**
   * Stored as an int, where 1 means on and is also the default; any other value, such as 0 or 2,
   * means off.
   */
  public boolean isOpenVpn() {
    return getUserPrefs().getInt("is_open_vpn", 1) == 1;
  }

  public void setOpenVpn(int isOpenVpn) {
    getEditor().putInt("is_open_vpn", isOpenVpn).commit();
  }

  public String getPassword() {
    return getUserPrefs().getString(getPasswordKey(), "");
  }

  public void setPassword(String newPass) {
    getEditor().putString(getPasswordKey(), newPass).commit();
  }

  public int getSecurity() {
    return getUserPrefs().getInt(getSecurityKey(), 0);
  }

  public void setSecurity(int security) {
    getEditor().putInt(getSecurityKey(), security).commit();
  }

  public String getSocialShareAppIds() {
    return getUserPrefs().getString("social_share_appids", "");
  }

  public void setSocialShareAppIds(String socialShareAppIds) {
    getEditor().putString("social_share_appids", socialShareAppIds).commit();
  }

  public boolean isSsoMode() {
    return getUserPrefs().getBoolean(getSsoModeKey(), false);
  }

  public void setSsoMode(boolean ssoMode) {
    getEditor().putBoolean(getSsoModeKey(), ssoMode).commit();
  }

  public String getUserName() {
    return getUserPrefs().getString(getUserNameKey(), "");
  }

  public void setUserName(String userName) {
    getEditor().putString(getUserNameKey(), userName).commit();
  }

  /**
   * As with isEnterVerified, only the exact string 1 enables it.
   */
  public boolean isWaterMarkEnable() {
    return getUserPrefs().getString(getWaterMarkEnableKey(), "0").equals("1");
  }

  public void setWaterMarkEnable(String value) {
    getEditor().putString(getWaterMarkEnableKey(), value).commit();
  }

  public String getWifiAutoEnable() {
    return getUserPrefs().getString(getWifiAutoEnableKey(), "0");
  }

  public void setWifiAutoEnable(String value) {
    getEditor().putString(getWifiAutoEnableKey(), value).commit();
  }

  public String getFileShareEnable() {
    return getUserPrefs().getString(getFileShareEnableKey(), "0");
  }

  public void setFileShareEnable(String value) {
    getEditor().putString(getFileShareEnableKey(), value).commit();
  }

  /**
   * Empties the whole file for the current Me.get().id, including the unsuffixed shared keys, not
   * just one cust3gNo's entries.
   */
  public void clearAll() {
    getEditor().clear().commit();
  }

  /**
   * Takes the full key, so for per-user entries the caller must append the suffix itself, for
   * example password plus the cust3gNo.
   */
  public void removeKey(String key) {
    getEditor().remove(key).commit();
  }

  /**
   * Removes each base name plus the given cust3gNo through one editor and one commit, so the
   * removals land together. The file is still the one for the current Me.get().id.
   */
  public void clearUserKeys(String cust3gNo) {
    SharedPreferences prefs = this.context.getSharedPreferences(getUserPrefsName(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();

    for (String userKey : userKeys) {
      String key = userKey + cust3gNo;
      editor.remove(key);
    }
    editor.commit();
  }
}
