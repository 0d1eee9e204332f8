/*
 * Abstract base for typed data helpers. It holds a category string, set either by the two-argument
 * constructor or by setBaseCategory. It declares the typed delete, update, insert, lookup and
 * loader operations that each subclass implements over its own table.
 */
package com.melvenix.android.dao;

import android.content.Context;

import androidx.loader.content.CursorLoader;

import java.util.List;

public abstract class AbstractDataHelper<T> extends BaseDataHelper {

    public AbstractDataHelper(Context context, String baseCategory) {
        super(context);
        mCategory = baseCategory;
    }

    /**
     * Stays null when the one-argument constructor is used, until setBaseCategory is called.
     */
    protected String mCategory;

    public String getCategory() {
        return mCategory;
    }

    public void setBaseCategory(String category) {
        this.mCategory = category;
    }

    public AbstractDataHelper(Context context) {
        super(context);
    }

    public abstract int delelteItem(T info);

    public abstract int deleteAll();

    public abstract int update(T info);

    public abstract void bulkInsert(List<T> infos);

    public abstract T query(String id);

    public abstract CursorLoader getCursorLoader();

    public abstract int deleteMore(int moreNum);

}
