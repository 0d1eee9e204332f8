package com.melvenix.android.util;

/**
 * The value passed between screens, under the name the role screens use: it is the one held by
 * {@link GlobalCache}.
 */
public class DataHolder {

    public static GlobalCache getInstance() {
        return GlobalCache.getInstance();
    }

    private DataHolder() {
    }
}
