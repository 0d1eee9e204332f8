package com.galvonex.checkin.oldversion;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;

/**
 * Check-in flags of the older home page, kept per user in the same store as UserPrefs.
 */
public class CheckinPrefs {

    /**
     * Set after a sign with photos; CheckinSignConfigModel then fetches the config once more on
     * the next load.
     */
    public static boolean attendanceHasPhotoFlag() {
        return UserPrefs.getPrefs().getBoolean(Me.get().userId + "attendanceHasPhotoFlag", false);
    }

    public static void setAttendancePhotoFlag(boolean flag) {
        UserPrefs.getPrefs().putBoolean2(Me.get().userId + "attendanceHasPhotoFlag", flag);
    }
}
