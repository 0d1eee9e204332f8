package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over an ArrayList of items; subclasses make the rows. setList copies the given
 * items in and redraws the list.
 */
public abstract class ArrayListAdatper<T> extends BaseAdapter {
    protected Activity mContext;
    protected List<T> mDatas = new ArrayList<T>();

    public ArrayListAdatper(Activity context) {
        this.mContext = context;
    }

    public void setList(List<T> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
