package com.melvenix.android.ui.fragment;

/**
 * Implemented by screens whose data can be reloaded on request.
 */
public interface Refreshable {
    public void refresh();
}
