/*
 * Wraps the app-wide SharedPreferences file EMP_SHELL_SP_KEY in a lazily created singleton.
 * Getters return false, 0 or an empty string for absent keys, and every put commits synchronously
 * and returns whether the write reached disk. cust3gNo is also cached in memory, and UserPrefs
 * appends getCust3gNo to its key names, so this value decides which user's entries UserPrefs reads
 * and writes.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.global.AppGlobals;
import com.melvenix.android.util.TextFormatUtil;

public class AppPrefs {
  public static AppPrefs instance;

  private String cust3gNo;

  private Context context;

  private AppPrefs() {
    context = AppGlobals.getApplication().getApplicationContext();
  }

  public static AppPrefs getInstance() {
    if (instance == null) {
      instance = new AppPrefs();
    }

    return instance;
  }

  private SharedPreferences.Editor getEditor() {
    return getPrefs().edit();
  }

  /**
   * Looked up on each call; Android hands back the same SharedPreferences object for the same
   * name.
   */
  private SharedPreferences getPrefs() {
    return context.getSharedPreferences("EMP_SHELL_SP_KEY", Context.MODE_PRIVATE);
  }

  /**
   * The cached cust3gNo field is not reset, so getCust3gNo keeps returning the old value until
   * setCust3gNo or loadCust3gNo runs.
   */
  public void clearAll() {
    getEditor().clear().commit();
  }

  public boolean getBoolean(String key) {
    return getBooleanOrDefault(key, false);
  }

  public boolean getBooleanOrDefault(String key, boolean defValue) {
    return getPrefs().getBoolean(key, defValue);
  }

  public int getInt(String key) {
    return getPrefs().getInt(key, 0);
  }

  public long getLong(String key) {
    return getPrefs().getLong(key, 0);
  }

  public String getString(String key) {
    return getPrefs().getString(key, "");
  }

  /**
   * A null or empty flavor maps to release, so getVersionCode("") reads key versionCode_release.
   */
  public String getVersionCode(String appFlavor) {
    if (TextUtils.isEmpty(appFlavor)) appFlavor = "release";
    return AppPrefs.getInstance().getString("versionCode_" + appFlavor);
  }

  /**
   * While the cache is empty it re-reads disk on every call, so a stored empty value costs one
   * lookup per call.
   */
  public String getCust3gNo() {
    if (TextFormatUtil.isEmpty(this.cust3gNo)) {
      loadCust3gNo();
    }
    return this.cust3gNo;
  }

  public String getOpenToken() {
    return getString("openToken");
  }

  public void loadCust3gNo() {
    this.cust3gNo = getPrefs().getString("latestCust3gNo", "");
  }

  public boolean putBoolean(String key, boolean value) {
    return getEditor().putBoolean(key, value).commit();
  }

  public boolean putInt(String key, int value) {
    return getEditor().putInt(key, value).commit();
  }

  public boolean putLong(String key, long value) {
    return getEditor().putLong(key, value).commit();
  }

  public boolean putString(String key, String value) {
    return getEditor().putString(key, value).commit();
  }

  public void setHasDownloadVersionCode(String appFlavor, String versionCode) {
    // Only null is replaced here; an empty flavor writes key hasdownloadversionCode_ rather than
    // the release key.
    if (appFlavor == null) appFlavor = "release";
    AppPrefs.getInstance().putString("hasdownloadversionCode_" + appFlavor, versionCode);
  }

  public void setVersionCode(String appFlavor, String versionCode) {
    if (TextUtils.isEmpty(appFlavor)) appFlavor = "release";
    AppPrefs.getInstance().putString("versionCode_" + appFlavor, versionCode);
  }

  public void setCust3gNo(String cust3gNo) {
    // The cache changes only after a successful commit, so memory never holds a value the file
    // lacks.
    if (getEditor().putString("latestCust3gNo", cust3gNo).commit()) {
      this.cust3gNo = cust3gNo;
    }
  }

  public void setOpenToken(String value) {
    putString("openToken", value);
  }

  public String getString4(String key) {
    return getString(key);
  }

  public boolean putString4(String key, String value) {
    return putString(key, value);
  }

  public int getInt2(String key) {
    return getInt(key);
  }

  public boolean putInt3(String key, int value) {
    return putInt(key, value);
  }

  /** The network id is the enterprise id the open login stored under "open_eid". */
  public String getNetworkId() {
    return getString("open_eid");
  }
}
