package com.galvonex.framework.router.cache;

/**
 * 路由缓存
 */
public abstract class RouteCache {
    // 缓存对象唯一的 key
    public abstract String getKey();

    // 缓存对象实体的 byte[] 数据
    public abstract byte[] getData();

    // 缓存过期时间 毫秒数
    public abstract long getExpireTime();

    /**
     * 缓存类型
     */
    public abstract RouteCacheType getCacheType();


    /**
     * MEMORY entries go to MemoryRouteCache and are stored synchronously; every other type goes to
     * DiskRouteCache on the background thread.
     */
    public enum  RouteCacheType{
        MEMORY, // 内存
        DISK // 磁盘
    }
}
