package com.gardatia.sandbox.app.impl;

public class LockPageLauncher {
    private static String action;
    private static String activityClassName;

    public static String getAction() {
        return action;
    }

    public static void setAction(String action) {
        LockPageLauncher.action = action;
    }

    public static String getActivityClassName() {
        return activityClassName;
    }

    public static void setActivityClassName(String activityClassName) {
        LockPageLauncher.activityClassName = activityClassName;
    }
}
