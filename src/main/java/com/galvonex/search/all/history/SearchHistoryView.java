/*
 * Gives the history presenter its adapter, list display, load-more control and activity.
 */
package com.galvonex.search.all.history;

import android.app.Activity;

public interface SearchHistoryView {
    void showHistoryList();

    SearchHistoryAdapter getHistoryAdapter();

    void setLoadMoreVisible(boolean visible);

    Activity getActivity();
}
