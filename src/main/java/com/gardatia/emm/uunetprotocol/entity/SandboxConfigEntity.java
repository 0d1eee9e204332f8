/*
 * Holds the sandbox client configuration: credentials, encryption settings, protector flags kept
 * as numeric strings, watermark text, a VPN whitelist and a client config parsed from raw bytes.
 * Three transient booleans are derived from string sources by setters: isEnabled from config, and
 * isUrlBlockable and isUrlLoggable from their URL strings. The two URL setters report whether the
 * flag changed. The protector getters parse their strings on every call and fall back to 0.
 */
package com.gardatia.emm.uunetprotocol.entity;

import com.gardatia.emm.uunetprotocol.base.ClientCfg;
import com.gardatia.sandbox.controller.util.CmnUtils;

import java.util.List;

public class SandboxConfigEntity {

    public volatile Long id;
    public volatile String encryptKey;
    public volatile String userName;
    public volatile String password;
    public volatile String encryptMode;
    public volatile String keyworkToken;
    public volatile String protector;
    public volatile String protectAction;
    public volatile String logFlags;
    public volatile String upnUserName;
    public volatile String upnPassword;
    /**
     * These transient flags change only through setConfig, setUrlLoggable and setUrlBlockable;
     * assigning config, strLogEnable or strUrlBlockable directly leaves them stale.
     */
    private transient volatile boolean isUrlLoggable;
    private transient volatile boolean isUrlBlockable;
    private transient volatile boolean isEnabled;
    public volatile String clientId;
    public volatile String usage;

    public volatile String watermarkText;
    public volatile String watermarkName;
    public volatile String watermarkUserGroup;
    public volatile String watermarkPhoneNumber;

    public volatile String strLogEnable;
    public volatile String strUrlBlockable;
    public volatile String config;
    /**
     * Filled by CmnUtils.stringToList in the full constructor; stays null after the no-argument
     * constructor.
     */
    public volatile List<String> strVpnWhiteList;

    /**
     * Built from the raw byte array by ClientCfg.getEntry in the full constructor; null after the
     * no-argument constructor.
     */
    public volatile ClientCfg configData;

    public String getAppUsage() {
        return usage;
    }

    /**
     * Parses protectAction on each call; null gives 0, "12" gives 12, and "abc" or " 12" throws
     * inside Integer.valueOf, prints the trace and gives 0.
     */
    public int getProtectorActionFlags() {
        if (protectAction == null) {
            return 0;
        } else {
            try {
                return Integer.valueOf(protectAction);
            } catch (Throwable e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Same parsing rule as getProtectorActionFlags, applied to protector.
     */
    public int getProtectorEnvFlags() {
        if (protector == null) {
            return 0;
        } else {
            try {
                return Integer.valueOf(protector);
            } catch (Throwable e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Same parsing rule as getProtectorActionFlags, applied to logFlags.
     */
    public int getProtectorLoggerFlags() {
        if (logFlags == null) {
            return 0;
        } else {
            try {
                return Integer.valueOf(logFlags);
            } catch (Throwable e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    public String getUpnPassword() {
        return upnPassword;
    }

    public String getUpnUserName() {
        return upnUserName;
    }

    public SandboxConfigEntity() {
        // 默认开启
        setConfig("0");
        // Defaults trace as: config "0" makes isEnabled true, and usage "0" is stored as is.
        setAppsUsage("0");
        // Loggable "1" leaves isUrlLoggable false, because only "0" turns it on; isUrlBlockable
        // keeps its default false.
        setUrlLoggable("1");
    }

    public SandboxConfigEntity(Long id, String config, String encryptKey, String userName, String password, String encryptMode, String keyworkToken, String urlLoggable, String urlBlockable, String protector, String protectAction, String logFlags, String upnUserName, String upnPassword, String clientId, String usage, String watermarkText, String watermarkName, String watermarkUserGroup, String watermarkPhoneNumber, String vpnWhiteList, byte[] mClientData) {
        this.id = id;
        this.encryptKey = encryptKey;
        this.userName = userName;
        this.password = password;
        this.encryptMode = encryptMode;
        this.keyworkToken = keyworkToken;

        // The changed results of the URL setters are ignored here; only the derived flags matter
        // during construction.
        setConfig(config);
        setUrlLoggable(urlLoggable);
        setUrlBlockable(urlBlockable);

        this.protector = protector;
        this.protectAction = protectAction;
        this.logFlags = logFlags;
        this.upnUserName = upnUserName;
        this.upnPassword = upnPassword;
        this.clientId = clientId;
        setAppsUsage(usage);

        this.watermarkText = watermarkText;
        this.watermarkName = watermarkName;
        this.watermarkUserGroup = watermarkUserGroup;
        this.watermarkPhoneNumber = watermarkPhoneNumber;
        // The whitelist arrives as one string and is split into a list by CmnUtils.stringToList.
        this.strVpnWhiteList = CmnUtils.stringToList(vpnWhiteList);
        this.configData = ClientCfg.getEntry(mClientData);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isUrlBlockable() {
        return isUrlBlockable;
    }

    public boolean isUrlLoggable() {
        return isUrlLoggable;
    }

    public void setAppsUsage(String app) {
        this.usage = app;
    }

    public void setConfig(String config) {
        this.config = config;
        // Only "1" disables; "0", null or any other value leaves isEnabled true.
        this.isEnabled = !"1".equals(config);
    }

    /**
     * @param urlBlockable
     * @return changed
     */
    public boolean setUrlBlockable(String urlBlockable) {
        // The raw string is stored even when the flag does not change. Only "0" makes the flag
        // true; for example, false then "0" returns true, and a second "0" returns false.
        this.strUrlBlockable = urlBlockable;
        boolean n = this.isUrlBlockable;
        isUrlBlockable = "0".equals(urlBlockable);
        return this.isUrlBlockable != n;
    }

    public boolean setUrlLoggable(String urlLoggable) {
        this.strLogEnable = urlLoggable;
        // Reads the old flag through the getter, then applies the same rule: only "0" turns
        // logging on and the result is true only when the flag flips.
        boolean p = isUrlLoggable();
        this.isUrlLoggable = "0".equals(urlLoggable);
        return this.isUrlLoggable != p;
    }
}
