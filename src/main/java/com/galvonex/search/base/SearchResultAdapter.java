/*
 * Base list adapter that keeps search results in a list guarded by a shared lock object and lets
 * subclasses build the rows. Callers append, replace or clear results, and each path ends in
 * notifyDataSetChanged so the list redraws; appending refreshes only on request. The SearchParam
 * given at construction sets the unlimited flag, and the current param (replaceable through
 * setParam) decides whether appended results are re-sorted.
 */
package com.galvonex.search.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.SearchInfo;
import com.galvonex.search.SearchParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SearchResultAdapter extends BaseAdapter {
    protected final Object lock = new Object();
    protected List<SearchInfo> items = new ArrayList<>();
    protected Context context;
    /**
     * True only when the param's search type is zero or negative; it is set once in the
     * constructor and setParam does not recompute it.
     */
    protected boolean unlimited;
    protected SearchParam param;

    public SearchResultAdapter(Context context, SearchParam param) {
        this.context = context;
        this.param = param;
        if (param.getSearchType() > 0) {
            this.unlimited = false;
        } else {
            this.unlimited = true;
        }
    }

    /**
     * Adds the items under the lock, then re-sorts the whole list by SearchInfo's natural order if
     * the current param has any one of the seven show flags checked below; a null param, possible
     * only after setParam(null), skips sorting. The refresh runs outside the lock and only when
     * immediately is true, so a caller can batch several appends and refresh once.
     */
    public void appendResults(List<SearchInfo> addedItems, boolean immediately) {
        synchronized (this.lock) {
            this.items.addAll(addedItems);
            if (param != null) {
                if (param.getShowMore()) {
                    Collections.sort(this.items);
                } else if (param.getShowSelf()) {
                    Collections.sort(this.items);
                } else if (param.getShowFooter()) {
                    Collections.sort(this.items);
                } else if (param.getShowEmpty()) {
                    Collections.sort(this.items);
                } else if (param.getShowLoading()) {
                    Collections.sort(this.items);
                } else if (param.getShowAll()) {
                    Collections.sort(this.items);
                } else if (param.getShowError()) {
                    Collections.sort(this.items);
                }
            }
        }
        if (immediately) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * Returns the backing list itself rather than a copy, so the caller's reference reflects later
     * appends, replaces and clears.
     */
    public List<SearchInfo> getItems() {
        synchronized (this.lock) {
            return this.items;
        }
    }

    /**
     * A null or empty list leaves the adapter empty; unlike appendResults this never sorts and
     * always refreshes.
     */
    public void replaceResults(List<SearchInfo> list) {
        synchronized (this.lock) {
            this.items.clear();
            if (list != null && list.size() > 0) {
                this.items.addAll(list);
            }
        }
        this.notifyDataSetChanged();
    }

    public void clearResults() {
        synchronized (this.lock) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    public void setParam(SearchParam param) {
        this.param = param;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public abstract SearchInfo getSearchInfo(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are declared, so a subclass's getItemViewType must return 0 or 1.
        return 2;
    }
}
