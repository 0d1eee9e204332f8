package com.huawei.sharedrive.sdk.android.model.request;

public class UserRequest {
    private String deviceAgent;
    private String deviceName;
    private String deviceOS;
    private String deviceSN;
    private String loginName;
    private String password;

    public String getDeviceAgent() {
        return deviceAgent;
    }

    public void setDeviceAgent(String deviceAgent) {
        this.deviceAgent = deviceAgent;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
