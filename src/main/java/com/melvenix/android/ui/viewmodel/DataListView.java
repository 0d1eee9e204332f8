package com.melvenix.android.ui.viewmodel;

/**
 * Lets list rows be inserted and removed by index. removeItem reports whether a row was removed.
 */
public interface DataListView<M> extends ListLifecycleCallbacks {
    void addItem(int index, M item);

    boolean removeItem(int index, M item);
}
