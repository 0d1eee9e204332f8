package com.melvenix.android.ui.viewmodel;

/**
 * The screen lifecycle as a list presenter follows it: the host screen or fragment passes on each
 * of its lifecycle calls. onShow and onHide tell a presenter whose page is shown or hidden inside
 * its host (a tab or pager page); a presenter with no such page leaves them empty.
 */
public interface ListLifecycleCallbacks {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    default void onShow() {
    }

    default void onHide() {
    }
}
