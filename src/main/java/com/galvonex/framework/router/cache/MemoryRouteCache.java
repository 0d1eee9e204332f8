/*
 * Keeps route cache entries in a process-wide in-memory LruCache whose budget is a tenth of the
 * maximum heap, counted in bytes through entrySize.
 */
package com.galvonex.framework.router.cache;

import android.util.LruCache;

import androidx.annotation.NonNull;

/**
 * 路由缓存内存管理
 */
class MemoryRouteCache implements RouteCacheStore {

    private static MemoryRouteCache instance;
    private static Object lock = new Object();
    private LruCache<String, CacheEntry> cache;

    public static MemoryRouteCache getInstance() {
        if(instance == null) {
            synchronized (lock) {
                instance = new MemoryRouteCache();
            }
        }
        return instance;
    }

    private MemoryRouteCache() {
        // For example, a 256 MB heap gives 268,435,456 / 10 = 26,843,545 bytes; once the summed
        // entry sizes exceed it, LruCache drops the least recently used entries.
        int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 10);
        cache = new LruCache<String, CacheEntry>(maxCacheSize) {
            @Override
            protected int sizeOf(String key, CacheEntry value) {
                return MemoryRouteCache.this.entrySize(value);
            }
        };
    }

    /**
     * 计算每个缓存实体所占内存
     */
    private int entrySize(CacheEntry value) {
        // data总长度
        int dataSize = value.data.length;
        int timestampSize = 8; // long型，8个字节
        int otherSize = 1; // 预留
        // A 1,000-byte payload therefore counts as 1,009 toward the budget.
        return dataSize + timestampSize + otherSize;
    }

    @Override
    public boolean put(@NonNull String key, @NonNull CacheEntry value) {
        return cache.put(key, value) != null;
    }


    @Override
    public void remove(@NonNull String key) {
        cache.remove(key);
    }
}
