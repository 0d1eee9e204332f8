package com.galvonex.framework.router.cache;

import androidx.annotation.NonNull;

/**
 * 路由缓存仓库
 */
interface RouteCacheStore {
    /**
     * 根据key值将 数据 添加到缓存
     */
    boolean put(@NonNull String key, @NonNull CacheEntry value);

    /**
     * 根据key值删除 指定缓存数据
     */
    void remove(@NonNull String key);

    /**
     * 缓存实体
     */
    class CacheEntry {
        /**
         * The disk store rejects a null or empty array, while the memory store's size calculation
         * reads its length.
         */
        public byte[] data; // 缓存数据
        public CacheEntry() {

        }

        /**
         * 设置过期时间（当前未保存该时间）
         * @param timeStamp 过期时间，单位毫秒
         */
        public void setTimestamp(long timeStamp) {
            // The argument is ignored, so entries carry no expiry and expire only through
            // eviction.
            System.currentTimeMillis();
        }
    }
}
