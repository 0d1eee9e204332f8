/*
 * Serves a list to an ItemProvider by position, returning an empty string rather than throwing for
 * an index outside 0 to size minus one.
 */
package app.adapter;

import app.wheel.adapter.ItemProvider;

import java.util.List;

public class ListAdapter2<T> implements ItemProvider {

    private List<T> items;

    public ListAdapter2(List<T> list) {

        this.items = list;
    }

    @Override
    public Object getItem(int i) {
        Object item = "";
        if (i >= 0 && i < items.size()) {
            item = items.get(i);
        }
        return item;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
