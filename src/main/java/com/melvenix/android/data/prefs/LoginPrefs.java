package com.melvenix.android.data.prefs;

/**
 * The login settings of {@link AppPrefs} under the name the login screens use.
 */
public class LoginPrefs extends AppPrefs {
}
