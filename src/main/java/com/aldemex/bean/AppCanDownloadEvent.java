/*
 * Carries an app id and a percent string, each set through its own setter, and prints them
 * together with the long counters hasPass and sum in toString.
 */
package com.aldemex.bean;

public class AppCanDownloadEvent {
    private String appId;
    private String percent;
    private long hasPass;
    private long sum;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    @Override
    public String toString() {
        return "AppCanDownloadEvent{" +
                "appId='" + appId + '\'' +
                ", percent='" + percent + '\'' +
                ", hasPass=" + hasPass +
                ", sum=" + sum +
                '}';
    }
}
