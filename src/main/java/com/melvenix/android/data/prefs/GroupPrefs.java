package com.melvenix.android.data.prefs;

/** The chat-group sync markers of the current user (see {@link UserPrefs}). */
public final class GroupPrefs {

    private GroupPrefs() {
    }

    public static String getExitGroupsLastUpdateTime() {
        return UserPrefs.getExitGroupsLastUpdateTime();
    }

    public static void setExitGroupsLastUpdateTime(String time) {
        UserPrefs.setExitGroupsLastUpdateTime(time);
    }
}
