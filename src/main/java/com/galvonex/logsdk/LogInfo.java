/*
 * Mutable holder for per-log context (log time, user, app version, network type, device and OS
 * version), all kept as strings with no parsing or format check. Every field is null until its
 * setter runs, and the setters accept any value, including null.
 */
package com.galvonex.logsdk;

public class LogInfo {
    /**
     * Held as text, so whatever time format the caller chooses is stored unchanged.
     */
    private String logTime;
    private String userId;
    private String appVersion;
    private String networkType;
    private String deviceId;
    private String osVersion;

    public String getLogTime() {
        return logTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
