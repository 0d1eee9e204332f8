package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

/**
 * Base for presenters of a sortable enterprise list. Subclasses handle the view, which is of type
 * V, and changes that depend on position. The list screen reports its row events under the names
 * below, each handed to the subclass's handler.
 */
public abstract class EnterpriseSortPresenter2<V> implements ListLifecycleCallbacks {
    protected V view;
    protected boolean editing;

    public void setView(V view) {
        this.view = view;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void onItemClick(int position, EnterpriseSortItemWrapper item) {
        onDetailClick(position, item);
    }

    public void onAddClick(int position, EnterpriseSortItemWrapper item) {
        handleAppAction(position, item);
    }

    public void onItemAction(EnterpriseSortItemWrapper item) {
        requestAppAuth(item);
    }

    /** An app handed back by its detail screen: its request state is taken over. */
    public void addItem(EnterpriseSortItemWrapper item) {
        updateReqStatus(item);
    }

    public void saveSort(List<EnterpriseSortItemWrapper> sortedItems) {
        saveSortedApps(sortedItems);
    }

    public void discardSort() {
        restoreItems();
    }

    public abstract void removeItem(int position, EnterpriseSortItemWrapper item);

    public abstract void handleAppAction(int position, EnterpriseSortItemWrapper item);

    public abstract void updateReqStatus(EnterpriseSortItemWrapper item);

    /**
     * draggedItem is the item being moved from fromPos to toPos.
     */
    public abstract void onItemMoved(int fromPos, int toPos, EnterpriseSortItemWrapper draggedItem);

    public abstract void onDetailClick(int position, EnterpriseSortItemWrapper item);

    public abstract void requestAppAuth(EnterpriseSortItemWrapper item);

    public abstract void restoreItems();

    public abstract void saveSortedApps(List<EnterpriseSortItemWrapper> sortedItems);
}
