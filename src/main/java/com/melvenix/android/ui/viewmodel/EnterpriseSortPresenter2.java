package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

/**
 * Base for presenters of a sortable enterprise list. Subclasses handle the view, which is of type
 * V, and changes that depend on position.
 */
public abstract class EnterpriseSortPresenter2<V> implements ListLifecycleCallbacks {
    protected V view;

    public void setView(V view) {
        this.view = view;
    }

    public abstract void loadItems();

    public abstract void showItems(List<EnterpriseSortItemWrapper> items);

    public abstract void addItem(int position, EnterpriseSortItemWrapper item);

    public abstract void updateItem(int position, EnterpriseSortItemWrapper item);

    public abstract void removeItem(EnterpriseSortItemWrapper item);

    public abstract void setRefreshing(boolean refreshing);

    public abstract void onItemChanged(int index, EnterpriseSortItemWrapper sortItem);

    /**
     * draggedLabel is the item being moved from fromPos to toPos.
     */
    public abstract void moveItem(int fromPos, int toPos, EnterpriseSortItemWrapper draggedLabel);

    public abstract void onItemSelected(EnterpriseSortItemWrapper selected);
}
