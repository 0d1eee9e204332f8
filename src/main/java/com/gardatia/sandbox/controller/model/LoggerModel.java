package com.gardatia.sandbox.controller.model;

public class LoggerModel {
    private boolean logEnabled;
    private int logLevel;
    private boolean sdkLogEnabled;

    public boolean getLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean getSdkLogEnabled() {
        return sdkLogEnabled;
    }

    public void setSdkLogEnabled(boolean sdkLogEnabled) {
        this.sdkLogEnabled = sdkLogEnabled;
    }
}
