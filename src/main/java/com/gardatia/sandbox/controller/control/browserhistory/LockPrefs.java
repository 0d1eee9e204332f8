/*
 * Reads and writes app-lock settings kept in a single SharedPreferences file, "a_lk_pref",
 * obtained through SandboxSharedPref with the context from AppEnv. Each setter and getter pair
 * shares one key and does not depend on any other pair. Every setter opens its own editor and
 * applies one value, with no batching. Because apply() updates the in-memory values at once and
 * writes to disk later, a getter called right after a setter sees the new value before the disk
 * write finishes.
 */
package com.gardatia.sandbox.controller.control.browserhistory;

import android.content.SharedPreferences;

import com.gardatia.emm.uunetprotocol.base.SandboxSharedPref;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.app.AppLockState;
import com.gardatia.sandbox.controller.utility.AppEnv;

public class LockPrefs {
    /**
     * Log tag, used by setLastVerifyTime.
     */
    private static final String TAG = "b";

    public static int getLockSwitch() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        // Returns 0 when no value has been stored.
        return pref.getInt("a_lk_swc", 0);
    }

    public static void setLockSwitch(int lockSwitch) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("a_lk_swc", lockSwitch);
        editor.apply();
    }

    /**
     * Whenever AppLockState reports unlocked, the argument is discarded and 0 is stored.
     * getLastVerifyTime then returns 0, the same value it returns when nothing was ever stored.
     */
    public static void setLastVerifyTime(long lastVerifyTime) {
        if (AppLockState.getInstance().isUnlocked()) {
            UUSandboxLog.d(TAG, "isScreenOff: lastTime = 0");
            lastVerifyTime = 0;
        }
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        // The getter reads this same key. Renaming it in only one of the two places would make the
        // stored time unreadable.
        editor.putLong("a_lk_lst_vt2", lastVerifyTime);
        editor.apply();
    }

    public static long getLastVerifyTime() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        return pref.getLong("a_lk_lst_vt2", 0);
    }

    /**
     * Stores the count as given. Nothing in this class compares it with getMaxErrorTimes or resets
     * it.
     */
    public static void setErrorCount(int errorCount) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("a_lk_ec", errorCount);
        editor.apply();
    }

    public static int getErrorCount() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        return pref.getInt("a_lk_ec", 0);
    }

    public static void setMaxErrorTimes(int maxErrorTimes) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("a_lk_m_e_t", maxErrorTimes);
        editor.apply();
    }

    public static int getMaxErrorTimes() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        // Defaults to 5 when nothing has been stored, unlike the other int getters here, which
        // default to 0.
        return pref.getInt("a_lk_m_e_t", 5);
    }

    public static void setUnlockTimeout(int unlockTimeout) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        // This key's prefix differs from the other keys in this file. The setter and the getter
        // must keep using this exact string.
        editor.putInt("a_lc_ul_tm", unlockTimeout);
        editor.apply();
    }

    public static int getUnlockTimeout() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        // Returns 0 when no timeout has been stored.
        return pref.getInt("a_lc_ul_tm", 0);
    }

    public static void setLockEnabled(boolean isLockEnabled) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("a_lk_lk_s", isLockEnabled);
        editor.apply();
    }

    public static boolean isLockEnabled() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        // Stays false until setLockEnabled(true) has been called.
        return pref.getBoolean("a_lk_lk_s", false);
    }

    public static void setFirstSetup(boolean isFirstSetup) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("a_lk_f_s", isFirstSetup);
        editor.apply();
    }

    public static boolean isFirstSetup() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        // Both first-setup flags default to true, so they read as set until a false value is
        // stored.
        return pref.getBoolean("a_lk_f_s", true);
    }

    public static void setFirstSetupFlag(boolean isFirstSetupFlag) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("a_lk_f_s_f", isFirstSetupFlag);
        editor.apply();
    }

    public static boolean isFirstSetupFlag() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        return pref.getBoolean("a_lk_f_s_f", true);
    }

    /**
     * Passes the string on to SandboxSharedPref unchanged; this class applies no hashing or
     * encoding.
     */
    public static void setGestureKey(String gestureKey) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("a_lk_ges_key", gestureKey);
        editor.apply();
    }

    public static String getGestureKey() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        return pref.getString("a_lk_ges_key", "");
    }

    /**
     * Passes the password on unchanged, like setGestureKey, under its own key.
     */
    public static void setAppPassword(String appPassword) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("a_lk_a_p", appPassword);
        editor.apply();
    }

    public static String getAppPassword() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        return pref.getString("a_lk_a_p", "");
    }

    public static void setScreenBlockEnabled(boolean isScreenBlockEnable) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("a_lk_s_b_l", isScreenBlockEnable);
        editor.apply();
    }

    public static boolean isScreenBlockEnabled() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        // Screen blocking and auto start both read as false until enabled.
        return pref.getBoolean("a_lk_s_b_l", false);
    }

    public static void setAutoStart(boolean isAutoStart) {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("a_lk_a_s", isAutoStart);
        editor.apply();
    }

    public static boolean isAutoStart() {
        SharedPreferences pref = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "a_lk_pref");
        return pref.getBoolean("a_lk_a_s", false);
    }
}
