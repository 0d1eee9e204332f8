/*
 * Keeps a set of strings in memory, mirrored to key c_a in the sdk_ca_pref preferences. The set is
 * loaded on first use and written back whole with a blocking commit after each change. state is 0
 * before loading, 1 once a stored set exists and 2 when none was stored. While it is 2,
 * containsEntry treats every non-empty string as present and getEntries returns null, until
 * addEntries creates the set.
 */
package com.gardatia.sandbox.controller.client.usercase;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.SandboxSharedPref;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PersistedStringSet {

    private static final Set<String> entries = new HashSet<>();
    /**
     * Set to 1 by load finding the key or by addEntries; only load sets 2.
     */
    private static int state = 0;

    public static boolean clearEntries() {
        if (state == 0) load();
        if (1 == state) {
            // Nothing is written when the set is already empty.
            if (entries.size() == 0) return true;
            entries.clear();
            return commit2();
        }
        return true;
    }

    public static boolean removeEntry(String entry) {
        if (TextUtils.isEmpty(entry)) return false;
        if (state == 0) load();
        if (1 == state && entries.remove(entry)) {
            return commit2();
        }
        // Also returns true when the entry was absent or no set is stored.
        return true;
    }

    public static boolean addEntries(String[] entries) {
        if (entries == null || entries.length <= 0) return false;
        if (state == 0) load();
        for (String entry : entries) {
            PersistedStringSet.entries.add(entry);
        }
        state = 1;
        return commit2();
    }

    public static ArrayList<String> getEntries() {
        if (state == 0) load();
        if (1 == state) return new ArrayList<>(entries);
        return null;
    }

    public static boolean containsEntry(String entry) {
        if (TextUtils.isEmpty(entry)) return false;
        if (state == 0) load();
        if (1 == state) return entries.contains(entry);
        return true;
    }

    /**
     * Writes the whole current set and returns commit's result; if the write fails, the in-memory
     * set keeps the change.
     */
    private static synchronized boolean commit2() {
        return SandboxSharedPref.getSharedPref(AppEnv.getContext(), "sdk_ca_pref")
                .edit().putStringSet("c_a", entries).commit();
    }

    private static synchronized void load() {
        entries.clear();
        SharedPreferences sharedPreferences = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "sdk_ca_pref");
        if (sharedPreferences.contains("c_a")) {
            Set<String> entries = sharedPreferences.getStringSet("c_a", null);
            if (entries != null) PersistedStringSet.entries.addAll(entries);
            state = 1;
        } else {
            state = 2;
        }
    }
}
