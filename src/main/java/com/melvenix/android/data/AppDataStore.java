package com.melvenix.android.data;

/**
 * One door to the app's stored settings: the app-wide ones (those of
 * {@link com.melvenix.android.data.prefs.AppPrefs}) directly, and the user's and the team's under
 * the nested names.
 */
public class AppDataStore extends com.melvenix.android.data.prefs.AppPrefs {

    public static class AppPrefs extends com.melvenix.android.data.prefs.AppPrefs {
    }

    public static class UserPrefs extends com.melvenix.android.data.prefs.UserPrefs {
    }

    public static class TeamPrefs extends com.melvenix.android.data.prefs.TeamPrefs {
    }

    public static boolean isShowDepartmentGroupHelp() {
        return com.melvenix.android.data.prefs.TeamPrefs.isShowDepartmentGroupHelp();
    }

    public static void setShowDepartmentGroupHelp(boolean show) {
        com.melvenix.android.data.prefs.TeamPrefs.setShowDepartmentGroupHelp(show);
    }

    public static boolean isNewStatusSetting() {
        return com.melvenix.android.data.prefs.TeamPrefs.isNewStatusSetting();
    }

    public static boolean isWebViewRemoteDebug() {
        return com.melvenix.android.data.prefs.TeamPrefs.isWebViewRemoteDebug();
    }
}
