package com.melvenix.android.data.prefs;

/**
 * The signed-in account's own values: the open token and the account type (how the user logged
 * in). Backed by the app's stores.
 */
public final class AccountStore {

    private static final AccountStore INSTANCE = new AccountStore();

    private AccountStore() {
    }

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    public String getOpenToken() {
        return app.store.AppPrefs.getInstance().getOpenToken();
    }

    public void setOpenToken(String token) {
        app.store.AppPrefs.getInstance().setOpenToken(token);
    }

    public String getString(String key) {
        return GlobalPrefs.getInstance().getString(key);
    }

    public void putString4(String key, String value) {
        GlobalPrefs.getInstance().putString4(key, value);
    }

    /** How the user logged in ("" after a password reset). */
    public static String getAccountType() {
        return AppPrefs.getPrefs().getString("account_type", "");
    }

    public static void setAccountType(String type) {
        AppPrefs.getPrefs().putString2("account_type", type == null ? "" : type);
    }
}
