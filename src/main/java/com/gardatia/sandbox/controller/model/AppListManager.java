/*
 * Keeps a set of package names in memory and persists it in the "appListManager" shared
 * preferences under the "app_list" key. getApps, containsApp, addApps and removeApp first call
 * load, which copies the stored set into memory once per process. addApps and removeApp then write
 * the whole set back with save.
 */
package com.gardatia.sandbox.controller.model;

import com.gardatia.emm.uunetprotocol.base.SandboxSharedPref;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.util.HashSet;
import java.util.Set;

public class AppListManager {

    private static Set<String> appSet = new HashSet<>();
    /**
     * Set before the read in load, so a failed or empty read is not retried later in the process.
     */
    private static boolean loaded = false;

    /**
     * Returns the result of save, or false if anything throws; a name already in the set is kept
     * once.
     */
    public static Boolean addApps(String[] packageNameArr) {
        try {
            load();
            for(String packagename:packageNameArr)
            {
                appSet.add(packagename);
            }

            return save();

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Like addApps, this loads first, so a write before any other load keeps the saved list.
     */
    public static boolean removeApp(String packageName) {

        try {

            load();
            appSet.remove(packageName);

            return save();

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public static String[] getApps() {
        load();

        // toArray fills the sized array, so callers get a copy they can change without touching
        // appSet.
        String[] packageList = new String[appSet.size()];
        return appSet.toArray(packageList);
    }

    public static void clearApps() {
        appSet.clear();
        save();
    }

    public static boolean containsApp(String packageName) {
        load();

        return appSet.contains(packageName);
    }

    public synchronized static void load() {
        try {
            if (loaded) {
                return;
            }

            loaded = true;

            Set<String> apps = SandboxSharedPref.getSharedPref(AppEnv.getContext(), "appListManager")
                    .getStringSet("app_list", null);
            // With no stored set, the in-memory set is left as it is.
            if (null == apps) {
                return;
            }

            appSet.clear();
            appSet.addAll(apps);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static boolean save() {
        try {
            SandboxSharedPref.getSharedPref(AppEnv.getContext(), "appListManager").edit()
                    .putStringSet("app_list", appSet).commit();
            return true;

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
