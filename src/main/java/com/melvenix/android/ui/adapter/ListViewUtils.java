package com.melvenix.android.ui.adapter;

import android.widget.ListView;

/**
 * Helpers for the list screens: a tap on the current tab scrolls its list smoothly back to the top.
 */
public class ListViewUtils {

    private static final int SMOOTH_DISTANCE = 10;

    public static void smoothScrollListViewToPostion(ListView listView) {
        if (listView == null) {
            return;
        }
        // From far down, jump close to the top first, so the smooth scroll stays short.
        if (listView.getFirstVisiblePosition() > SMOOTH_DISTANCE) {
            listView.setSelection(SMOOTH_DISTANCE);
        }
        listView.smoothScrollToPosition(0);
    }
}
