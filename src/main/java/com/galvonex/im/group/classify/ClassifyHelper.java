/*
 * Checks whether the stored group filter mode is one of the fixed values "0" to "5".
 */
package com.galvonex.im.group.classify;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;

public class ClassifyHelper {

    /**
     * The preference is read again for each comparison; null, or any other id such as a custom
     * classify id, gives false.
     */
    public static boolean isValidClassify(){
        if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "0") ||
                TextUtils.equals(TeamPrefs.getGroupFilterMode(), "2") ||
                TextUtils.equals(TeamPrefs.getGroupFilterMode(), "1") ||  TextUtils.equals(TeamPrefs.getGroupFilterMode(), "3")
                    || TextUtils.equals(TeamPrefs.getGroupFilterMode(), "4") ||  TextUtils.equals(TeamPrefs.getGroupFilterMode(), "5")) {
            return true;
        }
        return false;
    }
}
