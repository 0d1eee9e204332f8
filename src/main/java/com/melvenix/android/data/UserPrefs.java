package com.melvenix.android.data;

/**
 * Older entry point to the user preferences; all values live in
 * {@link com.melvenix.android.data.prefs.UserPrefs}, whose static accessors this class inherits.
 */
public class UserPrefs extends com.melvenix.android.data.prefs.UserPrefs {

    protected UserPrefs() {
    }
}
