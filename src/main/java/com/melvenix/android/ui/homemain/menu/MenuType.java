package com.melvenix.android.ui.homemain.menu;

/**
 * The kinds of bottom tab. A tab read from the menu JSON is matched to its kind by its key
 * (TabMenuItem.initMenuType); a tab of type custom is CUSTOM whatever its key.
 */
public enum MenuType {
    MESSAGE("message"),
    WORKBENCH("workbench"),
    APPLICATION("application"),
    CONTACTS("contacts"),
    FEED("feed"),
    VV_WORKBENCH("vv_workbench"),
    VV_COMMUNITY("vv_community"),
    VV_EMAIL("vv_email"),
    VV_WORK_BENCH_NATIVE("vv_work_bench_native"),
    VV_ONE("vv_one"),
    CUSTOM("custom");

    private final String key;

    MenuType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
