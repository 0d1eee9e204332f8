package com.melvenix.android.ui.viewmodel;

/**
 * The presenter of a common list screen: it follows the host fragment's lifecycle, is told of row
 * taps, swipes and pull-to-refresh, and lets list rows be inserted and removed by index.
 * removeItem reports whether a row was removed; a presenter that edits no rows keeps the defaults.
 */
public interface DataListView<M> extends ListLifecycleCallbacks {
    default void addItem(int index, M item) {
    }

    default boolean removeItem(int index, M item) {
        return false;
    }

    void onListItemClick(int position, M item);

    boolean isItemSwipeable(int position, M item);

    void onRefresh();

    default void onAttach() {
    }

    default void onCreateView() {
    }

    default void onActivityCreated() {
    }
}
