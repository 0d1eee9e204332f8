package com.melvenix.android.data.prefs;

/** Whether the user is in a private-cloud (self-hosted) or personal space. */
public final class PrivateCloudHelper {

    private PrivateCloudHelper() {
    }

    /** True in a personal space, where the user manages the apps themselves. */
    public static boolean isPrivateCloudSpace() {
        return UserPrefs.isPersonalSpace();
    }
}
