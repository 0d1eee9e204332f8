/*
 * Base list adapter that keeps its rows in a LinkedList owned by the adapter and leaves per-row
 * drawing to subclasses through bindView. setItems and clear change that list while holding lock
 * and call notifyDataSetChanged after releasing it. getView inflates layoutResId only when no
 * recycled view is passed in, and then binds the row in either case.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected final Object lock = new Object();
    protected  Context context;
    /**
     * Callers' lists are copied into this list and never stored, so the reference returned by
     * getItems stays the same object across setItems and clear.
     */
    protected List<T> items = new LinkedList<T>();
    protected int layoutResId;

    public CommonListAdapter(Context context) {
        this.context = context;
    }
    /**
     * The one-argument constructor leaves layoutResId at its default, so a subclass using it must
     * set layoutResId before getView runs.
     */
    public CommonListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        synchronized (lock) {
            this.items.clear();
            // Null or empty input leaves the list empty instead of failing.
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
        }
        notifyDataSetChanged();
       
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        final T item = getItem(position);
        
        if (convertView == null) {
        	LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(layoutResId, null);
			bindView(item, convertView, position);
        }else {
        	bindView(item, convertView, position);
		}

        return convertView;
    }

    /**
     * 绑定视图到一个实体类.
     */
    protected abstract void bindView(T obj, View view, int position);

}
