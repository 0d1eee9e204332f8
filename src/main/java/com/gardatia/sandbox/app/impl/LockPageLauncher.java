package com.gardatia.sandbox.app.impl;

public class LockPageLauncher {
    private String action;
    private String activityClassName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }
}
