package com.melvenix.android.ui.fragment;

/**
 * Implemented by screens whose data can be reloaded on request. The home tabs that hold a web
 * page also answer for it (ready, can go back, takes the back press) and show the home title
 * holder's indicator; a screen without such a page keeps the defaults.
 */
public interface Refreshable {
    public void refresh();

    /** True once the tab's web page can take calls. */
    default boolean isWebViewReady() {
        return false;
    }

    default boolean canGoBack() {
        return false;
    }

    /** True when the tab took the back press itself. */
    default boolean handleBackPressed() {
        return false;
    }

    default void setHomeTitleHolderState(boolean isShowed) {
    }
}
