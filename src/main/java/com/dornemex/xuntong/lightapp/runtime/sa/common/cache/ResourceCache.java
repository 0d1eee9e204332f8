/*
 * Process-wide front to one DiskCache2, created lazily by the holder class on the first
 * getInstance. get and put are synchronized, so executor threads never read and write the disk
 * cache at the same time through this class.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import java.io.InputStream;

public class ResourceCache {

    private final String tag = ResourceCache.class.getSimpleName();
    private DiskCache2 diskCache;

    private ResourceCache() {
        diskCache = new DiskCache2();
    }

    private static class InstanceHolder {
        private static final ResourceCache instance = new ResourceCache();
    }

    public static ResourceCache getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized CacheEntry get(String url){
        return diskCache.get(url);
    }

    public synchronized boolean put(String url, InputStream stream){
        return diskCache.write(url, stream);
    }
}
