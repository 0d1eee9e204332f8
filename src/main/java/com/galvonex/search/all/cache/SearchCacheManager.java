/*
 * Lazily creates one shared manager that holds an in-memory SearchResultCache and a current page
 * position starting at -1. getInstance repeats the null check inside the lock, so concurrent first
 * calls still build only one instance. clearCache empties the cache and sets the position back to
 * -1.
 */
package com.galvonex.search.all.cache;

import com.galvonex.search.cache.SearchResultCache;

/**
 * SearchCacheManager 的功能是：管理搜索结果的缓存。
 * 缓存信息不做持久化，只保存在内存中。
 */
public class SearchCacheManager {
    private static SearchCacheManager instance = null;
    /**
     * Static, and assigned only by the private constructor, which runs when getInstance first
     * builds the instance.
     */
    private static SearchResultCache cache = null;
    private int currentPosition = -1;
    private static final Object lock = new Object();

    private SearchCacheManager() {
        SearchCacheManager.cache = new SearchResultCache();
    }

    public static SearchCacheManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SearchCacheManager();
                }
            }
        }
        return instance;
    }

    public SearchResultCache getCache() {
        return cache;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 某个分页是否被缓存
     */
    public boolean isCached(int position) {
        return cache.hasMoreResults(position);
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
        currentPosition = -1;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }
}
