package com.melvenix.android.util;

/**
 * The persons picked on a selection screen, handed to the screen that asked for them; it is the
 * value held by {@link GlobalCache}.
 */
public class SelectedPersonsHolder {

    private static final SelectedPersonsHolder INSTANCE = new SelectedPersonsHolder();

    public static SelectedPersonsHolder getInstance() {
        return INSTANCE;
    }

    public Object getPersons() {
        return GlobalCache.getInstance().getValue();
    }

    public Object getData() {
        return GlobalCache.getInstance().getValue();
    }

    public void clear() {
        GlobalCache.getInstance().clearValue();
    }

    private SelectedPersonsHolder() {
    }
}
