/*
 * Supplies host-side settings to the permission model through overridable getters. Nearly every
 * getter returns the caller's default or null, so a subclass overrides only the values it supplies
 * and must implement getContext. There are two pieces of shared state. One is the static
 * data-directory cache, filled from the package manager the first time it is needed. The other is
 * a per-instance GlobalPermission that, once set, takes precedence for the gateway code and type.
 * PermissionBase holds one adapter statically, and the bookmark permission reads its database path
 * from it.
 */
package com.gardatia.emm.sandboxprotocol.app.model.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.GlobalPermission;

public abstract class IPermissionAdapter {
    private GlobalPermission pmg = null;
    /**
     * Static, so one value is shared by every adapter instance and subclass. It stays null until a
     * lookup succeeds.
     */
    private static String sSelfDataDir;

    /**
     * Looks up this app's ApplicationInfo through getContext(). Any Throwable is printed and
     * swallowed, which leaves the cache unchanged.
     */
    private void getAppInfo() {
        try {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(
                    getContext().getPackageName(), 0);
            if (null != info) {
                sSelfDataDir = info.dataDir;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The first call triggers the lookup, so getContext must already return a usable context. If
     * the lookup failed, this returns null and the next call tries again.
     */
    public String getAppDataDir() {
        if (null == sSelfDataDir) {
            getAppInfo();
        }
        return sSelfDataDir;
    }

    /**
     * Default pass-through that returns the caller's value unchanged; subclasses override it to
     * supply policy values.
     */
    public int getClipboardLimitSize(int defValue) {
        return defValue;
    }

    public void log(String tag, String log) {

    }

    /**
     * Returns null by default, so callers must handle having no directory.
     */
    public String getAppUUFilesDir() {
        return null;
    }

    public FileEncryptType getEncryptMode(FileEncryptType type) {
        return type;
    }

    public byte[] getEncryptKeySeeds() {
        return null;
    }

    public String getUpnUserName(String defValue) {
        return defValue;
    }

    public String getUpnPassword(String defValue) {
        return defValue;
    }

    public String getVpnUserName(String defValue) {
        return defValue;
    }

    public String getVpnPassword(String defValue) {
        return defValue;
    }

    public String getUserName(String defValue) {
        return defValue;
    }

    public int getProtectActionFlags(int defValue) {
        return defValue;
    }

    public int getProtectEnvFlags(int defValue) {
        return defValue;
    }

    public int getProtectLoggerFlags(int defValue) {
        return defValue;
    }

    public String getGatewayCode(String defValue) {
        // A code that is null or empty counts as missing. For example, a GlobalPermission with
        // code "" still yields defValue.
        if (getGlobalPermission() != null && !TextUtils.isEmpty(getGlobalPermission().getCode())) {
            return getGlobalPermission().getCode();
        }
        return defValue;
    }

    public int getGatewayType(int defValue) {
        // Only a positive type overrides the default. A type of 0 or less yields defValue, while a
        // type of 3 yields 3.
        if (getGlobalPermission() != null && getGlobalPermission().getType() > 0) {
            return getGlobalPermission().getType();
        }
        return defValue;
    }

    public GlobalPermission getGlobalPermission() {
        return pmg;
    }

    /**
     * Stores the given reference as is. Passing null makes both gateway getters fall back to their
     * defaults.
     */
    public void setGlobalPermission(GlobalPermission pmg) {
        this.pmg = pmg;
    }

    public String getUserToken() {
        return null;
    }

    public String getConfigUri(String key, String defValue) {
        return defValue;
    }

    public String getSsoDbPath(String defValue) {
        return defValue;
    }

    public String getBookmarkDbPath(String defValue) {
        return defValue;
    }

    public String getWaterMarkTextPre(String defValue) {
        return defValue;
    }

    public String getWaterMarkInfoUserGroup(String defValue) {
        return defValue;
    }

    public String getWaterMarkInfoName(String defValue) {
        return defValue;
    }

    public String getWaterMarkInfoPhoneNumber(String defValue) {
        return defValue;
    }

    public boolean isUrlCtrl(boolean isUrlCtrl) {
        return isUrlCtrl;
    }

    public boolean isNetCtrl(boolean isNetCtrl) {
        return isNetCtrl;
    }

    public String getShortCutClass(String defValue) {
        return defValue;
    }

    public String getShortCutAction(String defValue) {
        return defValue;
    }

    public String getOpenDocAction(String defValue) {
        return defValue;
    }

    public String getOpenDocClass(String defValue) {
        return defValue;
    }

    public String getShareAction(String defValue) {
        return defValue;
    }

    public String getShareClass(String defValue) {
        return defValue;
    }

    public String getInputKeywordDbPath(String defValue) {
        return defValue;
    }

    public String getInputKeywordToken(String defValue) {
        return defValue;
    }

    /**
     * Returns null by default, so callers must be prepared to get no per-package permission.
     */
    public PermissionBase getPermission(String packageName, PermissionType permissionType) {
        return null;
    }

    /**
     * The only abstract member; getAppInfo depends on it to reach the package manager.
     */
    public abstract Context getContext();
}
