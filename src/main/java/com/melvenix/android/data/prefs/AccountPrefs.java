package com.melvenix.android.data.prefs;

/**
 * Account-scoped preferences: the login credentials and account sync markers. Backed by the same
 * store as {@link UserPrefs}, whose static accessors this class inherits.
 */
public class AccountPrefs extends UserPrefs {

    protected AccountPrefs() {
    }
}
