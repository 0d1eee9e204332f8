/*
 * Caches search results per integer search type in a SparseArray of CachedResults, so paged
 * results accumulate across calls. putResults appends each page to the stored list and overwrites
 * the more-pages flag with the latest value. getResults returns the stored entry's list, or null
 * when that type has no entry.
 */
package com.galvonex.search.cache;

import android.util.SparseArray;

import com.melvenix.android.domain.SearchInfo;

import java.util.List;

public class SearchResultCache {
    /**
     * Static, so every cache instance shares this one monitor for getResults and putResults.
     */
    private static Object lock = new Object();
    private SparseArray<CachedResults> entries = new SparseArray<>();

    public void clear() {
        if (entries != null)
            entries.clear();
    }

    public void remove(int type) {
        if (entries != null)
            entries.remove(type);
    }

    public List<SearchInfo> getResults(int type) {
        synchronized (lock) {
            if (entries == null || entries.get(type) == null)
                return null;
            // Returns the stored list itself, not a copy, so later putResults calls grow the same
            // list the caller holds.
            return entries.get(type).getResults();
        }
    }

    public boolean hasMoreResults(int type) {
        CachedResults cachedResults = entries.get(type);
        if (cachedResults == null)
            return false;
        return cachedResults.getHasMore();
    }

    public void putResults(int type, List<SearchInfo> results, boolean hasMore) {
        synchronized (lock) {
            // The hasMore flag is recorded on every call; later calls append results
            // and replace the flag with the latest one.
            if (entries == null || entries.get(type) == null) {
                CachedResults cachedResults = new CachedResults();
                cachedResults.getResults().addAll(results);
                cachedResults.setHasMore(hasMore);
                entries.append(type, cachedResults);
            } else {
                entries.get(type).getResults().addAll(results);
                entries.get(type).setHasMore(hasMore);
            }
        }
    }
}
