/*
 * Holds one search type's accumulated results and more-pages flag; getResults recreates the list
 * if null, so callers can always addAll into it.
 */
package com.galvonex.search.cache;

import com.melvenix.android.domain.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果缓存
 */

public class CachedResults {
    private List<SearchInfo> results = new ArrayList<>();
    private boolean hasMore;

    public List<SearchInfo> getResults() {
        if (results == null)
            results = new ArrayList<>();
        return results;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
